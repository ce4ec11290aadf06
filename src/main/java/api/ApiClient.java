package api;

/**
 * A connection to a remote service API.
 */
public abstract class ApiClient {
}
