package signin;

import com.google.android.gms.common.internal.TelemetryData;

/**
 * Holds the telemetry that a remote call sends.
 */
public final class ClientHolder {
    public TelemetryHolder telemetryHolder;

    public static final class TelemetryHolder {
        public TelemetryData data;
    }
}
