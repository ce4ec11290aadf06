package callback;

/**
 * Receives the result text waiting for a local-server request or a screen.
 */
public interface ResponseCallback {
    void writeResponse(String content);
}
