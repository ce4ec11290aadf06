package notification;

/** The same big-text style under the name the push-message service uses. */
public class BigTextStyle extends TextStyle {
}
