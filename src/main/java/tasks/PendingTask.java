package tasks;

/** A scheduled task that a TaskListener can cancel. */
public class PendingTask {
}
