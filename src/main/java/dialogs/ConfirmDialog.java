package dialogs;

import android.content.Context;
import android.widget.Button;

/**
 * A question with a positive button (also settingsButton) and a negative one (also cancelButton).
 * Kind 0 asks for the overlay permission, kind 1 to register the device, kind 2 for the app's
 * permissions in Settings.
 */
public class ConfirmDialog extends BaseDialog {
    public Button positiveButton, negativeButton, settingsButton, cancelButton;

    public ConfirmDialog(Context context, int kind) {
        super(context);
        text(kind == 0 ? "Allow display over other apps permission." : kind == 1 ? "Register the device now?"
                : "Required permissions are denied. Please allow them in Settings.");
        positiveButton = settingsButton = button(kind == 1 ? "OK" : "Settings");
        negativeButton = cancelButton = button("Cancel");
    }
}
