package app.concurrent;

/**
 * Compare-and-set operations used by {@link AbstractFuture}.
 * <p>
 * Implemented by {@link SynchronizedCasHelper} and {@link ReflectionCasHelper}.
 */
public abstract class CasHelper {
    /**
     * The set methods are plain writes with no compare; the compare methods return true only when
     * the field held expect and now holds update.
     */
    public abstract void setWaiterNext(Waiter node, Waiter newValue);

    public abstract void setWaiterThread(Waiter node, Thread newValue);

    public abstract boolean compareAndSetListeners(AbstractFuture future, ExecutionListener expect, ExecutionListener update);

    public abstract boolean compareAndSetValue(AbstractFuture future, Object expect, Object update);

    public abstract boolean compareAndSetWaiters(AbstractFuture future, Waiter expect, Waiter update);
}
