package notification;

/** Big-text style: the expanded notification shows bigText. */
public class TextStyle {
    public CharSequence bigText;
}
