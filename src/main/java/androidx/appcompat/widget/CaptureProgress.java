package androidx.appcompat.widget;

/**
 * Marks a capture in progress: active is true from creation until stop() (stopped by back, onStop
 * or the next-capture button) or release() (released when the request ends).
 */
public final class CaptureProgress {
    public boolean active = true;

    public CaptureProgress(int mode) {
    }

    public final void release() {
        active = false;
    }

    public final void stop() {
        active = false;
    }
}
