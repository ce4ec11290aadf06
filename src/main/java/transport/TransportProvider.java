package transport;

/**
 * The messaging client's transport (FirebaseMessaging.transportFactory); the app only names the type.
 */
public interface TransportProvider {
}
