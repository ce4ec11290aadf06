package androidx.lifecycle;

/** Extras key under which the view model tag is passed. */
public final class t0_2 {
    public static final Object a = new Object();
}
