/*
 * Binder stub for sign-in callbacks that also listens to connection events. On connect it starts
 * sign-in on its client with itself as the callback, on suspension it disconnects the client, and
 * on failure it passes the result to its listener. Context, handler and settings come from the
 * constructor, and the scopes are taken from the settings.
 */
package signin;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;

import java.util.Set;

import api.GoogleConnectionFailedListener;
import internal.ClientSettings;
import signinclient.ClientFactories;
import signinclient.ClientFactory;
import signinclient.SignInClient;
import signin.service.BaseSignInStub;

public final class SignInCallbacksStub extends BaseSignInStub
        implements ConnectionCallbacks, GoogleConnectionFailedListener {

    public final ClientFactory clientFactory;
    public final ClientSettings clientSettings;
    public final Context context;
    public SignInClient signInClient;
    public final Handler handler;
    public final Set scopes;
    public SignInListener signInListener;
    public static final ClientFactory defaultClientFactory =
            ClientFactories.DEFAULT;

    public SignInCallbacksStub(Context context, Handler handler, ClientSettings settings) {
        // Registers this object as the local implementation for the sign-in callbacks interface
        // descriptor, so a same-process binder lookup returns it directly.
        attachInterface(this, "com.google.android.gms.signin.internal.ISignInCallbacks");
        this.context = context;
        this.handler = handler;
        this.clientSettings = settings;
        this.scopes = settings.scopes;
        this.clientFactory = defaultClientFactory;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        // signInListener and signInClient are not set by the constructor. They must be assigned
        // before any connection event arrives.
        signInListener.onFailed(result);
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        this.signInClient.disconnect();
    }

    @Override
    public final void onConnected() {
        this.signInClient.signIn(this);
    }
}
