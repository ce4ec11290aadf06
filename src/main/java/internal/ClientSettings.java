package internal;

import java.util.Set;

/**
 * The scopes a sign-in client asks for.
 */
public final class ClientSettings {
    public Set scopes;
}
