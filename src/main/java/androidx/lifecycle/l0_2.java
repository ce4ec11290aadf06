package androidx.lifecycle;

/** View model base kept in a u0_2 store by tag. */
public class l0_2 {
    /** Called when the store replaces this model; subclasses release what they hold. */
    public void a() {
    }
}
