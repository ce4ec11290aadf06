// Stand-in for Play services' com.google.android.gms.common.api.internal.BasePendingResult (not
// served): the members signin.ResultHandler uses (h under its obfuscated name).
package com.google.android.gms.common.api.internal;

public abstract class BasePendingResult {
    public static int h;

    public abstract void forceFailureUnlessReady(Object status);
}
