// Stand-in for androidx.core.graphics.drawable.IconCompat (androidx.core:core AAR, not on Maven
// Central): only what MultiRoleObject.kt uses, an icon of a type (1 = bitmap) whose mObj1 holds the bitmap.
package androidx.core.graphics.drawable;

public class IconCompat {
    public final int mType;
    public Object mObj1;

    public IconCompat(int type) {
        this.mType = type;
    }
}
