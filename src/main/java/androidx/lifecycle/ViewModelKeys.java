package androidx.lifecycle;

/** Extras key under which the view model tag is passed. */
public final class ViewModelKeys {
    public static final Object VIEW_MODEL_KEY = new Object();
}
