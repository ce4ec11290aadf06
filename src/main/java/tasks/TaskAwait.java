/*
 * Blocks on the task's done latch for at most timeout in unit, then reports the outcome; an
 * argument that is not a FirebaseTask fails the cast.
 */
package tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class TaskAwait {
    /** Waits for a FirebaseTask and gives its result (its exception as an ExecutionException). */
    public static Object await(Object task, long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        FirebaseTask firebaseTask = (FirebaseTask) task;
        if (!firebaseTask.done.await(timeout, unit)) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        // Checked first, so a failed task never returns its null result.
        if (firebaseTask.exception != null) {
            throw new ExecutionException(firebaseTask.exception);
        }
        return firebaseTask.result;
    }
}
