/*
 * Resolves a colour resource to an ARGB int through the given Context, using its theme.
 */
package compat;

import android.content.Context;

public final class ColorResolver {
    public static int getColor(Context context, int resId) {
        return context.getColor(resId);
    }
}
