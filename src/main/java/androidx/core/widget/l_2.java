package androidx.core.widget;

/** Marker interface MultiRoleObject implements. */
public interface l_2 {
}
