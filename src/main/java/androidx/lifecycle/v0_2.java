package androidx.lifecycle;

/** Owner of a view model store. */
public interface v0_2 {
    u0_2 d();
}
