// Stand-in for Play services' com.google.android.gms.common.ConnectionResult (not served): the
// member signin/** reads.
package com.google.android.gms.common;

import android.os.Parcelable;

public class ConnectionResult {
    public static Parcelable.Creator<ConnectionResult> CREATOR;
}
