// Stand-in for Play services' com.google.android.gms.common.api.internal.BasePendingResult (not
// served): the member signin.ResultHandler uses.
package com.google.android.gms.common.api.internal;

public abstract class BasePendingResult {
    public abstract void forceFailureUnlessReady(Object status);
}
