package tasks;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * A result that comes later: completed once with a result or an exception (by its
 * ResponseCallback); queued listeners get the task once it is complete.
 */
public class FirebaseTask {
    public final Queue<Consumer<FirebaseTask>> listenerQueue = new ConcurrentLinkedQueue<>();
    final CountDownLatch done = new CountDownLatch(1);
    public volatile Object result;
    public volatile Exception exception;

    synchronized boolean complete(Object result, Exception exception) {
        if (done.getCount() == 0) {
            return false;
        }
        this.result = result;
        this.exception = exception;
        done.countDown();
        flushListeners();
        return true;
    }

    public void addListener(Executor executor, Consumer<FirebaseTask> listener) {
        listenerQueue.add(new TaskRunnable(executor, listener));
        flushListeners();
    }

    /** Hands the task to every queued listener, once it is complete. */
    public void flushListeners() {
        Consumer<FirebaseTask> listener;
        while (done.getCount() == 0 && (listener = listenerQueue.poll()) != null) {
            listener.accept(this);
        }
    }
}
