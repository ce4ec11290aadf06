package signin.service;

/**
 * The sign-in callbacks interface that SignInCallbackStub serves over Binder.
 */
public interface SignInCallbacks {
}
