package androidx.lifecycle;

import viewmodel.Extras;

/** View model factory. */
public interface q0_2 {
    <T extends l0_2> T a(Class<T> c);

    default <T extends l0_2> T b(Class<T> c, Extras e) {
        return a(c);
    }
}
