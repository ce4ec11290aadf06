package compat;

public final class ContextHelper {
    /** Guards colour look-ups. */
    public static final Object lock = new Object();
}
