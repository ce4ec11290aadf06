/*
 * Implements CasHelper with AtomicReferenceFieldUpdater instances supplied by the caller, one each
 * for the waiter's thread and next fields and for the future's waiters, listeners and value
 * fields. The three compare-and-set methods retry for as long as the field still holds the
 * expected reference, so false means another reference was seen there. The two waiter setters use
 * lazySet, an ordered write without a full memory fence.
 */
package app.concurrent;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ReflectionCasHelper extends CasHelper {
    public final AtomicReferenceFieldUpdater<Waiter, Thread> waiterThreadUpdater;
    public final AtomicReferenceFieldUpdater<Waiter, Waiter> waiterNextUpdater;
    public final AtomicReferenceFieldUpdater<AbstractFuture, Waiter> waitersUpdater;
    public final AtomicReferenceFieldUpdater<AbstractFuture, ExecutionListener> listenersUpdater;
    public final AtomicReferenceFieldUpdater<AbstractFuture, Object> valueUpdater;

    /**
     * Each updater must target a field of the matching declaring class and type, or its operations
     * fail at runtime; they are stored exactly as given.
     */
    public ReflectionCasHelper(
            AtomicReferenceFieldUpdater<Waiter, Thread> waiterThreadUpdater,
            AtomicReferenceFieldUpdater<Waiter, Waiter> waiterNextUpdater,
            AtomicReferenceFieldUpdater<AbstractFuture, Waiter> waitersUpdater,
            AtomicReferenceFieldUpdater<AbstractFuture, ExecutionListener> listenersUpdater,
            AtomicReferenceFieldUpdater<AbstractFuture, Object> valueUpdater) {
        this.waiterThreadUpdater = waiterThreadUpdater;
        this.waiterNextUpdater = waiterNextUpdater;
        this.waitersUpdater = waitersUpdater;
        this.listenersUpdater = listenersUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final boolean compareAndSetWaiters(AbstractFuture future, Waiter expect, Waiter update) {
        // A failed compareAndSet is retried only while get still returns expect, so a failure with
        // the field unchanged never reaches the caller as false.
        do {
            if (waitersUpdater.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (waitersUpdater.get(future) == expect);
        return false;
    }

    @Override
    public final boolean compareAndSetValue(AbstractFuture future, Object expect, Object update) {
        do {
            if (valueUpdater.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (valueUpdater.get(future) == expect);
        return false;
    }

    @Override
    public final boolean compareAndSetListeners(AbstractFuture future, ExecutionListener expect, ExecutionListener update) {
        do {
            if (listenersUpdater.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (listenersUpdater.get(future) == expect);
        return false;
    }

    @Override
    public final void setWaiterThread(Waiter node, Thread newValue) {
        // lazySet makes the new thread visible to other threads eventually rather than at once,
        // which is cheaper than a volatile write.
        waiterThreadUpdater.lazySet(node, newValue);
    }

    @Override
    public final void setWaiterNext(Waiter node, Waiter newValue) {
        // Same ordered, fence-free write as setWaiterThread, applied to the next link.
        waiterNextUpdater.lazySet(node, newValue);
    }
}
