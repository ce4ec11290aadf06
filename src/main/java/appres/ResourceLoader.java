/*
 * Static wrappers that pass each lookup straight to the given Context, which resolves it with that
 * context's theme.
 */
package appres;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/** Loads colour lists and drawables by resource id. */
public final class ResourceLoader {
    /**
     * An unknown id makes the Context throw Resources.NotFoundException.
     */
    public static ColorStateList loadColorStateList(Context context, int resId) {
        return context.getColorStateList(resId);
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
