package androidx.appcompat.widget;

/**
 * Marks a capture in progress: a is true from creation until f() (stopped by back, onStop or the
 * next-capture button) or a() (released when the request ends).
 */
public final class k3_2 {
    public boolean a = true;

    public k3_2(int mode) {
    }

    public final void a() {
        a = false;
    }

    public final void f() {
        a = false;
    }
}
