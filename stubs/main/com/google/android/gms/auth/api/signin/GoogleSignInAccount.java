// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount (not
// served): the member signin/** reads.
package com.google.android.gms.auth.api.signin;

import android.os.Parcelable;

public class GoogleSignInAccount {
    public static Parcelable.Creator<GoogleSignInAccount> CREATOR;
}
