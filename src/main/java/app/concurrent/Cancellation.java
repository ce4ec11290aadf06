/*
 * Describes how an AbstractFuture was cancelled: whether the running thread may be interrupted,
 * plus an optional cause. Two shared instances with no cause are built only when
 * AbstractFuture.generateCancellationCauses is false.
 */
package app.concurrent;

public final class Cancellation {
    public static Cancellation cancelled;
    public static Cancellation interrupted;
    public final boolean mayInterruptIfRunning;
    public final Throwable cause;

    static {
        // With the flag set, both shared fields stay null. Otherwise cancelled holds false and
        // interrupted holds true for mayInterruptIfRunning.
        if (AbstractFuture.generateCancellationCauses) {
            cancelled = null;
            interrupted = null;
        } else {
            cancelled = new Cancellation(false, null);
            interrupted = new Cancellation(true, null);
        }
    }

    public Cancellation(boolean mayInterruptIfRunning, Throwable cause) {
        this.mayInterruptIfRunning = mayInterruptIfRunning;
        this.cause = cause;
    }
}
