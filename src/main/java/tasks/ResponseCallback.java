/*
 * Owns one FirebaseTask and completes it through complete, which only the first call can do; a
 * later setResult or setException throws IllegalStateException.
 */
package tasks;

/** Completes its task (once): with a result or with an exception. */
public class ResponseCallback {
    public final FirebaseTask task = new FirebaseTask();

    public void setResult(Object result) {
        if (!task.complete(result, null)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception exception) {
        if (!task.complete(null, exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    /**
     * Returns false instead of throwing when the task is already complete.
     */
    public boolean trySetResult(Object result) {
        return task.complete(result, null);
    }
}
