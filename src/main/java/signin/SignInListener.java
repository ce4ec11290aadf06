/*
 * Declares one callback, onFailed, which is handed a ConnectionResult.
 */
package signin;

import com.google.android.gms.common.ConnectionResult;

public interface SignInListener {
    void onFailed(ConnectionResult result);
}
