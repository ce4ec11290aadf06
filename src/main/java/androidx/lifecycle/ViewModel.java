package androidx.lifecycle;

/** View model base kept in a ViewModelStore by tag. */
public class ViewModel {
    /** Called when the store replaces this model; subclasses release what they hold. */
    public void onCleared() {
    }
}
