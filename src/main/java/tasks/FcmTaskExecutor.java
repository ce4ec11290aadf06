package tasks;

import java.util.concurrent.Executor;

public final class FcmTaskExecutor {
    /** Runs listeners on the thread that completes the task. */
    public static final Executor DEFAULT = Runnable::run;
}
