package config;

/**
 * Process-wide server settings. SSL_WORKER_STATE 1 (set once the home screen is set up) makes the
 * service open its local server as HTTPS first; 0 opens it as plain HTTP.
 */
public final class Config {
    public static int SSL_WORKER_STATE = 0;

    private Config() {
    }
}
