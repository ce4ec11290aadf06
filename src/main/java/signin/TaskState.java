package signin;

import java.util.Map;

/**
 * The task sources of the queued sign-in calls, each with its flag.
 */
public final class TaskState {
    public Map taskSources;
}
