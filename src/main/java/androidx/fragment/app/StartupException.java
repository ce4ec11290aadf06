package androidx.fragment.app;

/**
 * Thrown when startup.AppInitializer cannot find or create a component.
 */
public final class StartupException extends RuntimeException {
    public StartupException(Throwable cause) {
        super(cause);
    }
}
