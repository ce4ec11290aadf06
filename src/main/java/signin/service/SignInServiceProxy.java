/*
 * Client-side proxy that only passes the remote binder, descriptor and type on to ProxyBase.
 */
package signin.service;

import android.os.IBinder;

import binder.ProxyBase;

public final class SignInServiceProxy extends ProxyBase {
    public SignInServiceProxy(IBinder remote, String descriptor, int type) {
        super(remote, descriptor, type);
    }
}
