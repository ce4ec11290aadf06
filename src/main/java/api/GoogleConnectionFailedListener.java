/*
 * Receives the ConnectionResult when a connection to a Google Play services API fails.
 */
package api;

import com.google.android.gms.common.ConnectionResult;

public interface GoogleConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
}
