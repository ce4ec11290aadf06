// Stand-in for Play services' com.google.android.gms.signin.internal.zag (not served): the member
// signin/** reads.
package com.google.android.gms.signin.internal;

import android.os.Parcelable;

public class zag {
    public static Parcelable.Creator<zag> CREATOR;
}
