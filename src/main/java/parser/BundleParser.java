package parser;

import android.os.Bundle;

/**
 * Reads the notification part of a message bundle, whose keys start with "gcm.n.".
 */
public final class BundleParser {
    public final Bundle bundle;

    public BundleParser(Bundle bundle) {
        this.bundle = bundle;
    }

    /** A bundle carries a notification when its "gcm.n.e" flag is "1". */
    public static boolean hasNotification(Bundle bundle) {
        return "1".equals(bundle.getString("gcm.n.e"));
    }
}
