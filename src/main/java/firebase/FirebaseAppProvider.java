package firebase;

/**
 * The app's default Firebase app, which FirebaseMessaging.getInstance takes.
 */
public final class FirebaseAppProvider {
    private static final Object DEFAULT_APP = new Object();

    public static Object getDefault() {
        return DEFAULT_APP;
    }
}
