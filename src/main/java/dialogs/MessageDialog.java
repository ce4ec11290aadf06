package dialogs;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

/**
 * Kind 0: a notice with OK and Close; kind 1: a question with OK, Cancel and Later; kind 2: a
 * progress message without buttons. button is the OK button; messageView is messageText.
 */
public class MessageDialog extends BaseDialog {
    public TextView titleText, messageText, messageView;
    public Button positiveButton, negativeButton;
    public Object button, neutralButton;

    public MessageDialog(Context context, int kind) {
        super(context);
        titleText = text("");
        messageText = messageView = text("");
        if (kind != 2) {
            positiveButton = button("OK");
            button = positiveButton;
            negativeButton = button(kind == 0 ? "Close" : "Cancel");
            if (kind == 1) {
                neutralButton = button("Later");
            }
        }
    }
}
