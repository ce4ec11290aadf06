package app.concurrent;

/**
 * Linked list node for threads waiting on an {@link AbstractFuture}.
 */
public final class Waiter {
    // Created without recording any thread.
    public static final Waiter SENTINEL = new Waiter(0);
    public volatile Thread thread;
    public volatile Waiter next;

    /**
     * AbstractFuture.casHelper must be set before any Waiter is built this way.
     */
    public Waiter() {
        // Records the creating thread as the waiting one.
        AbstractFuture.casHelper.setWaiterThread(this, Thread.currentThread());
    }

    /**
     * The int argument only selects this overload and is not stored.
     */
    public Waiter(int dummy) {
    }
}
