package dialogs;

import android.content.Context;
import android.text.InputType;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Proxy settings: the on/off check, address, port and credentials, with Save, Test
 * (testButton), Reset and Close.
 */
public class ProxyDialog extends BaseDialog {
    public CheckBox proxyEnabledCheck;
    public EditText proxyIpInput, proxyPortInput, userNameInput, passwordInput;
    public Button saveButton, testButton, resetButton, closeButton;

    public ProxyDialog(Context context) {
        super(context);
        proxyEnabledCheck = add(new CheckBox(context));
        proxyEnabledCheck.setText("Use proxy");
        proxyIpInput = input("Proxy IP", InputType.TYPE_CLASS_TEXT);
        proxyPortInput = input("Proxy port", InputType.TYPE_CLASS_NUMBER);
        userNameInput = input("User name", InputType.TYPE_CLASS_TEXT);
        passwordInput = input("Password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        saveButton = button("Save");
        testButton = button("Test");
        resetButton = button("Reset");
        closeButton = button("Close");
    }
}
