package telemetry;

import android.support.v4.media.session.p_2;

public final class ProxyClient {
    public static p_2 logger;
}
