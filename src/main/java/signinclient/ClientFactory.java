package signinclient;

/**
 * Builds the sign-in client of a SignInCallbacksStub.
 */
public class ClientFactory {
}
