package scheduler;

import java.util.HashMap;
import java.util.Map;

/** Scheduled tasks by key, until run or cancelled. */
public class TaskRegistry {
    public final Map<String, Object> pending = new HashMap<>();
}
