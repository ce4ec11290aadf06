package typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import androidx.activity.result.FontCallback;

/** Loads font resources into typefaces and caches them by resource, path, cookie and style. */
public final class TypefaceLoader {
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);
    public static final Impl impl = new Impl();

    public static String cacheKey(Resources resources, int resId, String path, int cookie, int style) {
        return resources.getResourcePackageName(resId) + '-' + path + '-' + cookie + '-' + resId + '-' + style;
    }

    /** A font family (XML) resource: loaded as one typeface, cached, and handed to callback. */
    public static Typeface createFromFamily(Context context, Object family, Resources resources, int resId, String path, int cookie, int style, FontCallback callback) {
        Typeface typeface = impl.createFromResource(context, resources, resId, path, style);
        if (typeface == null) {
            callback.onFontRetrievalFailed();
        } else {
            cache.put(cacheKey(resources, resId, path, cookie, style), typeface);
            callback.onFontRetrieved(typeface);
        }
        return typeface;
    }

    public static final class Impl {
        public Typeface createFromResource(Context context, Resources resources, int resId, String path, int style) {
            return Typeface.create(resources.getFont(resId), style);
        }
    }
}
