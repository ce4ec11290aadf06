package androidx.activity.result;

import android.graphics.Typeface;

/** Font load callback: a() on failure, b(typeface) once loaded. */
public abstract class g_2 {
    public abstract void a();

    public abstract void b(Typeface typeface);
}
