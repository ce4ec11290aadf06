package notification;

import androidx.core.graphics.drawable.IconCompat;

/** Big-picture style: picture when expanded; largeIconSet with a null largeIcon hides the large icon then. */
public class PictureStyle {
    public IconCompat picture;
    public IconCompat largeIcon;
    public boolean largeIconSet;
}
