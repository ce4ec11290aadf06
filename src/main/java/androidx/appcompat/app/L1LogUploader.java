package androidx.appcompat.app;

import android.content.Context;
import android.support.v4.media.session.MultiRoleObject;

import com.rentevan.core.rdservice.model.elcollection.EL1Log;
import com.rentevan.core.rdservice.model.elcollection.EL1Logs;
import com.rentevan.core.rdservice.model.elcollection.EL1LogsRes;
import com.rentevan.midfingerl1.enums.RequestType;

import java.io.StringWriter;

import org.simpleframework.xml.core.Persister;

import app.database.ClientDatabase;
import app.device.DeviceClient;

/**
 * Uploads the scanner's event logs to the management server. Mode 1 (event-log alarm) sends the
 * recent pending logs, at most Elog_LogCount; mode 2 (SEND_INIT_LOGS) the pending init logs. Each
 * log the server lists back is marked uploaded, then logs older than Elog_LogValidity hours are
 * deleted.
 */
public final class L1LogUploader implements Runnable {
    public final Context context;
    public final int mode;

    public L1LogUploader(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void run() {
        // SEND_INIT_LOGS reaches the manifest receiver and each open screen's: one upload at a
        // time, so a log goes once and later runs find it marked uploaded.
        synchronized (L1LogUploader.class) {
            DeviceClient client = new DeviceClient(context);
            try {
                ClientDatabase store = new ClientDatabase(context);
                EL1Logs logs = mode == 1 ? store.getRecentPendingL1Logs(DeviceClient.managementPrefs.getInt("Elog_LogCount", 0)) : store.getUploadPendingL1Logs();
                if (logs.eLog.isEmpty()) {
                    return;
                }
                Persister persister = new Persister();
                StringWriter writer = new StringWriter();
                persister.write(logs, writer);

                MultiRoleObject codec = new MultiRoleObject(15);
                String url = codec.hiddenString(DeviceClient.getEnvironmentSuffix()) + codec.hiddenString("");
                String[] response = new String[1];
                int ret = client.callDeviceService(RequestType.REQ_TYPE_EL1_LOGS.getValue(), true, client.getAndroidId(), DeviceClient.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss"), url, writer.toString(), 90000, response);
                if (ret != 0) {
                    client.writeInfoLog("Error while upload L1 logs :: " + response[0]);
                    return;
                }
                EL1LogsRes result = persister.read(EL1LogsRes.class, response[0], false);
                if (result.errInfo != null && "0".equals(result.errInfo.err) && result.eLogs != null) {
                    for (EL1Log log : result.eLogs.eLog) {
                        if (log.uId != null) {
                            store.markL1LogUploaded(log.uId);
                        }
                    }
                }
                store.deleteL1LogsOlderThan(DeviceClient.managementPrefs.getInt("Elog_LogValidity", 120));
            } catch (Exception e) {
                client.writeInfoLog("Error while upload L1 logs :: " + e);
            }
        }
    }
}
