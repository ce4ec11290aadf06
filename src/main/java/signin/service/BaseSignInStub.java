/*
 * Abstract subclass that adds nothing to SignInCallbackStub's transaction handling.
 */
package signin.service;

public abstract class BaseSignInStub extends SignInCallbackStub {

}
