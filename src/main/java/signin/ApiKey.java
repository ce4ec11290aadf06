/*
 * Immutable key built from a client object, a fixed default scope and a name. Equality covers
 * those three values, and the hash is computed once in the constructor, so instances can serve as
 * map or set keys.
 */
package signin;

import java.util.Arrays;
import java.util.Objects;

import android.support.v4.media.session.MultiRoleObject;
import api.ApiScope;
import internal.ApiScopes;

public final class ApiKey {
    public final MultiRoleObject client;

    public final String name;

    public final ApiScope scope;

    /**
     * Cached from client, scope and name in that order. equals compares the same three fields, so
     * equal keys always share this hash.
     */
    public final int hash;

    public ApiKey(MultiRoleObject client, String name) {
        Object[] objects = new Object[3];
        this.client = client;
        objects[0] = client;
        this.scope = ApiScopes.DEFAULT;
        objects[1] = scope;
        this.name = name;
        objects[2] = name;
        this.hash = Arrays.hashCode(objects);
    }

    @Override
    public final boolean equals(Object obj){
        boolean equals = false;
        if (obj != null){
            if(obj == this){
                equals = true;
            }else if(obj instanceof ApiKey){
                ApiKey other = (ApiKey) obj;
                equals = Objects.equals(this.client, other.client)
                        && Objects.equals(this.scope, other.scope)
                        && Objects.equals(this.name, other.name);
            }
        }
        return equals;
    }

    @Override
    public final int hashCode(){
        return this.hash;
    }
}
