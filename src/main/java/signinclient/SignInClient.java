/*
 * Declares two calls: signIn with a SignInCallbacksStub, and disconnect.
 */
package signinclient;

import signin.SignInCallbacksStub;

public interface SignInClient {
    void disconnect();

    void signIn(SignInCallbacksStub callbacks);
}
