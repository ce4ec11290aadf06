package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Drawable manager: one shared instance whose loader gives drawables by resource id. */
public final class AppCompatDrawableManager {
    private static final AppCompatDrawableManager INSTANCE = new AppCompatDrawableManager();
    public final Loader loader = new Loader();

    public static AppCompatDrawableManager get() {
        return INSTANCE;
    }

    public static final class Loader {
        public Drawable getDrawable(Context context, int resId, boolean failIfNotKnown) {
            return context.getDrawable(resId);
        }
    }
}
