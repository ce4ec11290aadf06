package app.concurrent;

/**
 * A future whose value, listeners and waiters change only through {@link #casHelper}.
 */
public abstract class AbstractFuture {
    public static CasHelper casHelper;
    public static boolean generateCancellationCauses;
    public volatile Object value;
    public volatile ExecutionListener listeners;
    public volatile Waiter waiters;
}
