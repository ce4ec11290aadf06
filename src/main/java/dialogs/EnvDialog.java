package dialogs;

import android.content.Context;
import android.text.InputType;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Kind 0: the environment spinner (headerView) and the quality field (messageView, qualityInput)
 * with Save (negativeButton) and OK (positiveButton). Kind 1: an update notice, title as titleText
 * or headerView, text as messageText or messageView, Update as updateButton or positiveButton and
 * Cancel as cancelButton or negativeButton.
 */
public class EnvDialog extends BaseDialog {
    public Object headerView, qualityInput, titleText;
    public TextView messageText, messageView;
    public Button cancelButton, negativeButton, positiveButton, updateButton;

    public EnvDialog(Context context, int kind) {
        super(context);
        if (kind == 0) {
            headerView = add(new Spinner(context));
            qualityInput = messageText = messageView = input("Quality (20-100)", InputType.TYPE_CLASS_NUMBER);
            negativeButton = cancelButton = button("Save");
            positiveButton = updateButton = button("OK");
        } else {
            headerView = titleText = text("");
            messageText = messageView = text("");
            positiveButton = updateButton = button("Update");
            negativeButton = cancelButton = button("Cancel");
        }
    }
}
