// Stand-in for Play services' com.google.android.gms.common.api.Status (not served): the members
// signin/** uses, under their obfuscated names (d: the resolution, f: a shared status).
package com.google.android.gms.common.api;

import android.os.Parcelable;

public class Status {
    public static Parcelable.Creator<Status> CREATOR;
    public static Status f;
    public Object d;

    public Status(int statusCode, String statusMessage) {
    }
}
