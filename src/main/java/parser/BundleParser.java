package parser;

import android.os.Bundle;

/**
 * Reads the notification part of a message bundle, whose keys start with "gcm.n.".
 */
public final class BundleParser {
    public final Bundle bundle;

    public BundleParser(Object bundle) {
        this.bundle = (Bundle) bundle;
    }

    /** A bundle carries a notification when its "gcm.n.e" flag is "1". */
    public static boolean hasNotification(Object bundle) {
        return "1".equals(((Bundle) bundle).getString("gcm.n.e"));
    }
}
