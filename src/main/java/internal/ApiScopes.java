package internal;

import api.ApiScope;

public final class ApiScopes extends ApiScope {
    public static final ApiScopes DEFAULT = new ApiScopes();
}
