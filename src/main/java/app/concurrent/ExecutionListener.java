package app.concurrent;

import java.util.concurrent.Executor;

/**
 * Linked list node holding a listener task and the executor to run it on.
 */
public final class ExecutionListener {
    /**
     * EMPTY carries no task and no executor.
     */
    public static final ExecutionListener EMPTY = new ExecutionListener(null, null);
    public final Runnable task;
    public final Executor executor;
    /**
     * Mutable so nodes can be chained after construction.
     */
    public ExecutionListener next;

    public ExecutionListener(Runnable listenerTask, Executor listenerExecutor) {
        this.task = listenerTask;
        this.executor = listenerExecutor;
    }
}
