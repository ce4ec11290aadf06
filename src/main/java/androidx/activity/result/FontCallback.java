package androidx.activity.result;

import android.graphics.Typeface;

/** Font load callback: onFontRetrievalFailed() on failure, onFontRetrieved(typeface) once loaded. */
public abstract class FontCallback {
    public abstract void onFontRetrievalFailed();

    public abstract void onFontRetrieved(Typeface typeface);
}
