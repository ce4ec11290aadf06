package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Drawable manager: one shared instance whose loader a gives drawables by resource id. */
public final class y_2 {
    private static final y_2 INSTANCE = new y_2();
    public final Loader a = new Loader();

    public static y_2 a() {
        return INSTANCE;
    }

    public static final class Loader {
        public Drawable f(Context context, int resId, boolean failIfNotKnown) {
            return context.getDrawable(resId);
        }
    }
}
