/*
 * Callbacks a connection reports to: connected, or suspended with an integer cause.
 */
package signin;

public interface ConnectionCallbacks {
    void onConnectionSuspended(int cause);

    void onConnected();
}
