/*
 * Creates view models by class; the overload taking Extras ignores them and calls the one-argument
 * create.
 */
package androidx.lifecycle;

import viewmodel.Extras;

/** View model factory. */
public interface ViewModelFactory {
    <T extends ViewModel> T create(Class<T> c);

    default <T extends ViewModel> T create(Class<T> c, Extras e) {
        return create(c);
    }
}
