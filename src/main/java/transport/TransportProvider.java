package transport;

/**
 * The messaging client's transport (FirebaseMessaging.k); the app only names the type.
 */
public interface TransportProvider {
}
