package tasks;

/** Cancels a scheduled task. */
public interface TaskListener {
    void cancelTask(PendingTask task);
}
