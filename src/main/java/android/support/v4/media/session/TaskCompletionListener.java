package android.support.v4.media.session;

/**
 * Listener of several roles chosen by mode; mode 18 (signin.RegisterTask) watches a sign-in task
 * source for its TaskState.
 */
public final class TaskCompletionListener implements java.util.function.Consumer<tasks.FirebaseTask> {
    public TaskCompletionListener(Object owner, Object source, int mode) {
    }

    @Override
    public void accept(tasks.FirebaseTask task) {
    }
}
