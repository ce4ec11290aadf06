// Stand-in for Play services' com.google.android.gms.signin.internal.zak (not served): the member
// signin/** reads.
package com.google.android.gms.signin.internal;

import android.os.Parcelable;

public class zak {
    public static Parcelable.Creator<zak> CREATOR;
}
