/*
 * Pairs a connection result with an integer error code; the result is passed to a not-null check
 * before it is stored.
 */
package signin;

import com.google.android.gms.common.ConnectionResult;

import util.ErrorLogger;

public final class ConnectionResultHolder {
    public final ConnectionResult connectionResult;
    public final int errorCode;

    public ConnectionResultHolder(ConnectionResult connectionResult, int errorCode) {

        ErrorLogger.checkNotNull(connectionResult);
        this.connectionResult = connectionResult;
        this.errorCode = errorCode;
    }
}
