package core;

import android.content.Context;

/**
 * An initialised app: its context and options, valid until it is deleted.
 */
public abstract class AppInstance {
    public Context context;
    public Options options;

    public abstract void ensureValid();

    public static final class Options {
        public String applicationId;
        public String senderId;
    }
}
