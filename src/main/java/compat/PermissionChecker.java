package compat;

import android.content.Context;

/**
 * The app's permission check (app.content.PermissionChecker, permission. and
 * permissions.PermissionHelper name the same check): PERMISSION_GRANTED or PERMISSION_DENIED.
 */
public final class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
