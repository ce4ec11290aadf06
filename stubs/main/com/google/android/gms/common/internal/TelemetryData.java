// Stand-in for Play services' com.google.android.gms.common.internal.TelemetryData (not served):
// signin.RemoteCall writes it to a Parcel.
package com.google.android.gms.common.internal;

import android.os.Parcelable;

public abstract class TelemetryData implements Parcelable {
}
