package androidx.core.widget;

/** Marker interface p_2 implements. */
public interface l_2 {
}
