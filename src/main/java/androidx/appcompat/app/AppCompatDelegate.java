package androidx.appcompat.app;

import app.ui.RDServiceActivity;

/**
 * Compatibility delegate held by the RD service screen; it adds nothing to the platform activity.
 */
public final class AppCompatDelegate {
    public AppCompatDelegate(RDServiceActivity activity) {
    }
}
