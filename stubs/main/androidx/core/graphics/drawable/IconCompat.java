// Stand-in for androidx.core.graphics.drawable.IconCompat (androidx.core:core AAR, not on Maven
// Central): only what MultiRoleObject.kt uses, an icon of a type (1 = bitmap) whose b holds the bitmap.
package androidx.core.graphics.drawable;

public class IconCompat {
    public final int type;
    public Object b;

    public IconCompat(int type) {
        this.type = type;
    }
}
