/*
 * Holds one shared ClientFactory, made when this class loads, as DEFAULT.
 */
package signinclient;

public final class ClientFactories {
    public static final ClientFactory DEFAULT = new ClientFactory();
}
