package signin.service;

import android.os.IBinder;

import binder.ProxyBase;

public final class SignInServiceProxy extends ProxyBase {
    public SignInServiceProxy(IBinder remote, String s, int interfaceCount) {
        super(remote, s, interfaceCount);
    }
}
