/*
 * Implements CasHelper with locking: each compare-and-set holds the future's monitor while it
 * compares the field by reference and writes the new value. The waiter setters write the volatile
 * fields directly. These updates are atomic only against other code that locks the same future.
 */
package app.concurrent;

public final class SynchronizedCasHelper extends CasHelper {
    @Override
    public final void setWaiterNext(Waiter node, Waiter newValue) {
        node.next = newValue;
    }

    @Override
    public final void setWaiterThread(Waiter node, Thread newValue) {
        node.thread = newValue;
    }

    @Override
    public final boolean compareAndSetListeners(AbstractFuture future, ExecutionListener expect, ExecutionListener update) {
        synchronized (future) {
            // The test is reference identity, so an equal but distinct object counts as a mismatch
            // and nothing is written.
            if (future.listeners != expect) return false;
            future.listeners = update;
            return true;
        }
    }

    @Override
    public final boolean compareAndSetValue(AbstractFuture future, Object expect, Object update) {
        synchronized (future) {
            if (future.value != expect) return false;
            future.value = update;
            return true;
        }
    }

    @Override
    public final boolean compareAndSetWaiters(AbstractFuture future, Waiter expect, Waiter update) {
        synchronized (future) {
            if (future.waiters != expect) return false;
            future.waiters = update;
            return true;
        }
    }
}
