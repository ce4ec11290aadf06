package androidx.fragment.app;

/**
 * Thrown when startup.AppInitializer cannot find or create a component.
 */
public final class o_2 extends RuntimeException {
    public o_2(Throwable cause) {
        super(cause);
    }
}
