package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rentevan.core.rdservice.SettingsActivity;
import app.device.DeviceClient;
import prefs.PrefsEditor;

/**
 * Button handler for SettingsActivity. Modes 0 and 1 save the environment dialog, 2 saves proxy
 * settings, 3 clears the proxy fields, 4 closes the proxy dialog, and 5 tests the proxy. Any other
 * mode counts taps on the registration portal text.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final SettingsActivity target;

    public SettingsClickListener(SettingsActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                SettingsActivity SaveBtnClick = target;
                SaveBtnClick.envDialogShown = false;
                try {
                    // Non-numeric input skips saving quality, but the environment check below
                    // still runs.
                    int quality = Integer.parseInt(((EditText) SaveBtnClick.envDialog.qualityInput).getText().toString());
                    // Quality is clamped to 20..100, e.g. 5 is stored as 20 and 150 as 100.
                    if (quality < 20) {
                        quality = 20;
                    } else if (quality > 100) {
                        quality = 100;
                    }
                    PrefsEditor ed = (PrefsEditor) DeviceClient.managementPrefs.edit();
                    ed.putInt("quality", quality);
                    ed.apply();
                } catch (NumberFormatException e2) {
                    e2.getMessage();
                }
                // On a change, previousEnv becomes the stored Environment. Then serviceHelper is
                // reset and a find-device broadcast is sent.
                if (!SaveBtnClick.selectedEnv.equals(SaveBtnClick.previousEnv)) {
                    Toast.makeText(SaveBtnClick.getApplicationContext(), "Environment changed from " + DeviceClient.getEnvironmentName(SaveBtnClick.selectedEnv) + " to " + DeviceClient.getEnvironmentName(SaveBtnClick.previousEnv), Toast.LENGTH_LONG).show();
                    SaveBtnClick.selectedEnv = SaveBtnClick.previousEnv;
                    PrefsEditor ed2 = (PrefsEditor) DeviceClient.storeValuePrefs.edit();
                    ed2.putString("Environment", SaveBtnClick.selectedEnv);
                    ed2.apply();
                    SaveBtnClick.serviceHelper.clearAllTables();
                    SaveBtnClick.prefs.sendFindDeviceBroadcast();
                }
                SaveBtnClick.envDialog.dismiss();
                return;
            case 1:
                SettingsActivity envSaveDialogOKButton = target;
                try {
                    // Same parse and clamp as mode 0, without any environment change.
                    int quality2 = Integer.parseInt(((EditText) envSaveDialogOKButton.envDialog.qualityInput).getText().toString());
                    if (quality2 < 20) {
                        quality2 = 20;
                    } else if (quality2 > 100) {
                        quality2 = 100;
                    }
                    PrefsEditor ed3 = (PrefsEditor) DeviceClient.managementPrefs.edit();
                    ed3.putInt("quality", quality2);
                    ed3.apply();
                } catch (NumberFormatException e2) {
                    e2.getMessage();
                }
                envSaveDialogOKButton.envDialogShown = false;
                envSaveDialogOKButton.envDialog.dismiss();
                return;
            case 2:
                SettingsActivity oKProxyNew = target;
                try {
                    String ip = oKProxyNew.proxyDialog.proxyIpInput.getText().toString().trim();
                    String port = oKProxyNew.proxyDialog.proxyPortInput.getText().toString().trim();
                    String username = oKProxyNew.proxyDialog.userNameInput.getText().toString().trim();
                    String password = oKProxyNew.proxyDialog.passwordInput.getText().toString().trim();
                    boolean proxy = oKProxyNew.proxyDialog.proxyEnabledCheck.isChecked();
                    PrefsEditor proxyBool = (PrefsEditor) DeviceClient.managementPrefs.edit();
                    proxyBool.putBoolean("ProxySettings", proxy);
                    proxyBool.apply();
                    PrefsEditor ed4 = (PrefsEditor) DeviceClient.managementPrefs.edit();
                    ed4.putString("ProxyIp", ip);
                    ed4.apply();
                    PrefsEditor ed5 = (PrefsEditor) DeviceClient.managementPrefs.edit();
                    ed5.putString("ProxyPort", port);
                    ed5.apply();
                    PrefsEditor ed6 = (PrefsEditor) DeviceClient.managementPrefs.edit();
                    ed6.putString("UserName", username);
                    ed6.apply();
                    PrefsEditor ed7 = (PrefsEditor) DeviceClient.managementPrefs.edit();
                    ed7.putString("ProxyPassword", password);
                    ed7.apply();
                    try {
                        // The flag is read back from managementPrefs rather than taken from proxy.
                        // These properties are process-wide and affect later HTTPS connections.
                        // When disabled, they are set to empty strings, not removed.
                        if (DeviceClient.managementPrefs.getBoolean("ProxySettings", false)) {
                            System.setProperty("https.proxyHost", ip);
                            System.setProperty("https.proxyPort", port);
                            System.setProperty("java.net.socks.username", username);
                            System.setProperty("java.net.socks.password", password);
                        } else {
                            System.setProperty("https.proxyHost", "");
                            System.setProperty("https.proxyPort", "");
                            System.setProperty("java.net.socks.username", "");
                            System.setProperty("java.net.socks.password", "");
                        }
                    } catch (Exception e2) {
                        e2.getMessage();
                    }
                    // Reached only if every save succeeded. An exception above leaves the dialog
                    // open.
                    oKProxyNew.proxyDialogShown = false;
                    if (oKProxyNew.proxyDialog != null) {
                        oKProxyNew.proxyDialog.dismiss();
                    }
                } catch (Exception e2) {
                    e2.getMessage();
                }
                return;
            case 3:
                SettingsActivity clearProxyNew = target;
                try {
                    // Only the fields are cleared. Stored settings and system properties stay
                    // unchanged until OK is pressed.
                    clearProxyNew.proxyDialog.proxyIpInput.setText("");
                    clearProxyNew.proxyDialog.proxyPortInput.setText("");
                    clearProxyNew.proxyDialog.userNameInput.setText("");
                    clearProxyNew.proxyDialog.passwordInput.setText("");
                } catch (Exception e2) {
                    e2.getMessage();
                }
                return;
            case 4:
                if (target.proxyDialog != null) {
                    target.proxyDialog.dismiss();
                    return;
                }
                return;
            case 5:
                SettingsActivity testProxyTest = target;
                String ip2 = testProxyTest.proxyDialog.proxyIpInput.getText().toString().trim();
                String port2 = testProxyTest.proxyDialog.proxyPortInput.getText().toString().trim();
                String username3 = testProxyTest.proxyDialog.userNameInput.getText().toString().trim();
                String password3 = testProxyTest.proxyDialog.passwordInput.getText().toString().trim();
                // IP and port are both required. Username and password may be empty.
                if (!ip2.isEmpty() && !port2.isEmpty()) {
                    String str1 = "Testing Proxy. Please wait...";
                    testProxyTest.runOnUiThread(new ShowTestResultRunnable(testProxyTest, str1, 0));
                    // The test runs off the UI thread. BackgroundTaskRunnable mode 0 reports back
                    // through runOnUiThread.
                    new Thread(new BackgroundTaskRunnable(testProxyTest, ip2, port2, username3, password3, 0)).start();
                } else {
                    Toast.makeText(testProxyTest, "Incomplete Proxy Configuration.", Toast.LENGTH_LONG).show();
                }
                return;
            default:
                SettingsActivity registrationPortalTextClick = target;
                long currentTime = System.currentTimeMillis();
                // Seven taps within three seconds of each other open the environment dialog
                if (registrationPortalTextClick.lastRestartTime == 0 || currentTime - registrationPortalTextClick.lastRestartTime > 3000) {
                    registrationPortalTextClick.lastRestartTime = currentTime;
                    // lastRestartTime changes only when a run restarts, so the 3000 ms window is
                    // measured from the first tap of a run. Taps at 0, 500 … 3000 ms count, and
                    // one at 3001 ms starts a new run.
                    registrationPortalTextClick.selectedIndex = 1;
                } else {
                    registrationPortalTextClick.selectedIndex++;
                }
                if (registrationPortalTextClick.selectedIndex >= 7) {
                    registrationPortalTextClick.showEnvDialog();
                    // The count resets, so another seven taps are needed to reopen the dialog.
                    registrationPortalTextClick.selectedIndex = 1;
                    return;
                }
                return;
        }
    }
}
