// Stand-in for Play services' com.google.android.gms.signin.internal.zaa (not served): the member
// signin/** reads.
package com.google.android.gms.signin.internal;

import android.os.Parcelable;

public class zaa {
    public static Parcelable.Creator<zaa> CREATOR;
}
