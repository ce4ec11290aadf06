package telemetry;

import android.os.IBinder;

import binder.ProxyBase;

/**
 * Client side of the telemetry service.
 */
public final class ProxyBinder extends ProxyBase {
    public ProxyBinder(IBinder remote, String descriptor, int type) {
        super(remote, descriptor, type);
    }
}
