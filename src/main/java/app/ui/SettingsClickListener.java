/*
 * Click handler for the SettingsActivity environment and proxy dialogs, chosen by mode. Modes 0
 * and 1 save a clamped image quality from the environment dialog and close it, and mode 0 also
 * applies a changed environment. Mode 2 stores the proxy fields, mirrors them into system proxy
 * properties and closes the proxy dialog. Mode 3 clears the fields, mode 4 closes the dialog and
 * mode 5 starts a background proxy test. Any other value counts taps toward opening the
 * environment dialog. Dialog state is kept in fields of the activity.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rentevan.core.rdservice.SettingsActivity;
import app.device.DeviceClient;
import prefs.PrefsEditor;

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
                target.envDialogShown = false;
                try {
                    // Quality is clamped to 20..100, so 5 becomes 20 and 150 becomes 100.
                    // Non-numeric or empty input throws NumberFormatException, which leaves the
                    // stored quality unchanged while the environment check below still runs.
                    int quality = Integer.parseInt(((EditText) target.envDialog.qualityInput).getText().toString());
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
                // On a change, previousEnv becomes the stored Environment. Then clientDatabase is
                // reset and a find-device broadcast is sent.
                if (!target.selectedEnv.equals(target.previousEnv)) {
                    // The toast names selectedEnv as the old value and previousEnv as the new one,
                    // matching the assignment that follows.
                    Toast.makeText(target.getApplicationContext(), "Environment changed from " + DeviceClient.getEnvironmentName(target.selectedEnv) + " to " + DeviceClient.getEnvironmentName(target.previousEnv), Toast.LENGTH_LONG).show();
                    target.selectedEnv = target.previousEnv;
                    PrefsEditor ed2 = (PrefsEditor) DeviceClient.storeValuePrefs.edit();
                    ed2.putString("Environment", target.selectedEnv);
                    ed2.apply();
                    target.clientDatabase.clearAllTables();
                    target.deviceClient.sendFindDeviceBroadcast();
                }
                target.envDialog.dismiss();
                return;
            case 1:
                try {
                    // Same clamping as mode 0, but no environment change is applied, so only
                    // quality is saved before the dialog closes.
                    int quality = Integer.parseInt(((EditText) target.envDialog.qualityInput).getText().toString());
                    if (quality < 20) {
                        quality = 20;
                    } else if (quality > 100) {
                        quality = 100;
                    }
                    PrefsEditor ed3 = (PrefsEditor) DeviceClient.managementPrefs.edit();
                    ed3.putInt("quality", quality);
                    ed3.apply();
                } catch (NumberFormatException e2) {
                    e2.getMessage();
                }
                target.envDialogShown = false;
                target.envDialog.dismiss();
                return;
            case 2:
                try {
                    String ip = target.proxyDialog.proxyIpInput.getText().toString().trim();
                    String port = target.proxyDialog.proxyPortInput.getText().toString().trim();
                    String username = target.proxyDialog.userNameInput.getText().toString().trim();
                    String password = target.proxyDialog.passwordInput.getText().toString().trim();
                    boolean proxy = target.proxyDialog.proxyEnabledCheck.isChecked();
                    // Each value is written through its own editor and applied separately.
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
                        // When enabled, the HTTPS proxy host and port and the SOCKS credentials
                        // are set as process-wide system properties. When disabled, they are set
                        // to empty strings rather than removed.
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
                    // proxyDialogShown is cleared even when proxyDialog is null.
                    target.proxyDialogShown = false;
                    if (target.proxyDialog != null) {
                        target.proxyDialog.dismiss();
                    }
                } catch (Exception e2) {
                    e2.getMessage();
                }
                return;
            case 3:
                try {
                    // Only the text inputs are cleared. The enabled checkbox keeps its state and
                    // nothing is saved.
                    target.proxyDialog.proxyIpInput.setText("");
                    target.proxyDialog.proxyPortInput.setText("");
                    target.proxyDialog.userNameInput.setText("");
                    target.proxyDialog.passwordInput.setText("");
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
                // Unlike mode 2, this path has no try, so proxyDialog must already exist.
                String ip2 = target.proxyDialog.proxyIpInput.getText().toString().trim();
                String port2 = target.proxyDialog.proxyPortInput.getText().toString().trim();
                String username3 = target.proxyDialog.userNameInput.getText().toString().trim();
                String password3 = target.proxyDialog.passwordInput.getText().toString().trim();
                // The test needs both ip and port. Username and password may be empty, in which
                // case the runnable sends no credential. The waiting dialog is posted before the
                // thread starts, and the thread's finally dismisses it later.
                if (!ip2.isEmpty() && !port2.isEmpty()) {
                    target.runOnUiThread(new ShowTestResultRunnable(target, "Testing Proxy. Please wait...", 0));
                    // Each click starts its own thread. ShowTestResultRunnable mode 0 reuses a
                    // waiting dialog that is already showing.
                    new Thread(new BackgroundTaskRunnable(target, ip2, port2, username3, password3, 0)).start();
                } else {
                    Toast.makeText(target, "Incomplete Proxy Configuration.", Toast.LENGTH_LONG).show();
                }
                return;
            default:
                long currentTime = System.currentTimeMillis();
                // Seven taps within three seconds of each other open the environment dialog
                if (target.tapRunStartTime == 0 || currentTime - target.tapRunStartTime > 3000) {
                    target.tapRunStartTime = currentTime;
                    // tapRunStartTime changes only when a run restarts, so the 3000 ms window is
                    // measured from the first tap of a run. Taps at 0, 500 … 3000 ms count, and
                    // one at 3001 ms starts a new run.
                    target.portalTapCount = 1;
                } else {
                    target.portalTapCount++;
                }
                // On the seventh tap the dialog opens and the count restarts at 1 while
                // tapRunStartTime is kept. Within the same window, six more taps would open it
                // again.
                if (target.portalTapCount >= 7) {
                    target.showEnvDialog();
                    target.portalTapCount = 1;
                    return;
                }
                return;
        }
    }
}
