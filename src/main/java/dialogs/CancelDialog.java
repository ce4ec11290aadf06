package dialogs;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import app.ui.DialogClickListener;

/**
 * A message with one button, known as actionButton, closeButton and dialogButton. The caller wires
 * the button of kind 0; kind 1 closes itself.
 */
public class CancelDialog extends BaseDialog {
    public static int dialogState = 0;
    public TextView messageView;
    public Button actionButton, closeButton, dialogButton;

    public CancelDialog(Context context, int kind) {
        super(context);
        messageView = text("");
        actionButton = closeButton = dialogButton = button("OK");
        if (kind == 1) {
            dialogButton.setOnClickListener(new DialogClickListener(1, this));
        }
    }
}
