package signin;

import java.util.Map;

import api.ApiClient;

/**
 * The client a sign-in task runs on, and its listeners by key.
 */
public final class ClientRequest {
    public ApiClient client;
    public Map listeners;
}
