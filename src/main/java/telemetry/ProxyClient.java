/*
 * Keeps one MultiRoleObject in a mutable static field, logger, shared by all callers.
 */
package telemetry;

import android.support.v4.media.session.MultiRoleObject;

public final class ProxyClient {
    public static MultiRoleObject logger;
}
