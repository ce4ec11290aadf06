package binder;

import android.os.IBinder;

/**
 * Client side of a Binder interface: the remote object and the interface descriptor written
 * before each call.
 */
public abstract class ProxyBase {
    public final IBinder remote;
    public final String descriptor;

    public ProxyBase(IBinder remote, String descriptor, int type) {
        this.remote = remote;
        this.descriptor = descriptor;
    }
}
