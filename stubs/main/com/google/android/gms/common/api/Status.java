// Stand-in for Play services' com.google.android.gms.common.api.Status (not served): the members
// signin/** uses.
package com.google.android.gms.common.api;

import android.os.Parcelable;

public class Status {
    public static Parcelable.Creator<Status> CREATOR;
    public static Status RESULT_TIMEOUT;
    public Object resolution;

    public Status(int statusCode, String statusMessage) {
    }
}
