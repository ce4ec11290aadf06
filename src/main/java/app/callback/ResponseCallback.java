/*
 * Receives an operation's result as a string through complete.
 */
package app.callback;

public interface ResponseCallback {
    void complete(String result);
}
