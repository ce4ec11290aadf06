/*
 * FirebaseTask.flushListeners calls accept, which only hands the listener to the executor; the
 * listener then runs inline under FcmTaskExecutor.DEFAULT, or later on the main thread under
 * TaskExecutors.MAIN_THREAD.
 */
package tasks;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

/** A task listener run on the given executor. */
public class TaskRunnable implements Consumer<FirebaseTask> {
    private final Executor executor;
    private final Consumer<FirebaseTask> listener;

    public TaskRunnable(Executor executor, Consumer<FirebaseTask> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void accept(FirebaseTask task) {
        executor.execute(() -> listener.accept(task));
    }
}
