/*
 * Registers the connected fingerprint scanner with the management server, or refreshes its system
 * config, and then acts on the outcome. onPreExecute creates the XML serializer and shows a start
 * message. doInBackground then reads the device key, device code and clock through DeviceClient
 * and the native library, and sends one XML request. From the reply it writes the clock, device
 * code, certificate and public key back to the device. onPostExecute branches on errorCode to
 * retry, rotate keys, open dialogs or save the scanner record. Every native call is bracketed by
 * setting DeviceClient.nativeCallActive true and then false, and FingerprintUtils.requestState,
 * DeviceClient.retryCount and DeviceClient.managementPrefs are static state shared beyond this
 * task.
 */
package app.device.register;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.media.session.MultiRoleObject;
import android.util.Base64;
import android.widget.Toast;

import com.rentevan.core.rdservice.DialogActivity;
import com.rentevan.core.rdservice.RDSUpdateActivity;
import com.rentevan.core.rdservice.SBMUpdateActivity;
import com.rentevan.core.rdservice.model.other.DateDiff;
import com.rentevan.core.rdservice.model.other.DeviceConfig;
import com.rentevan.core.rdservice.model.other.RDPolicy;
import com.rentevan.core.rdservice.model.other.ScannerInfo;
import com.rentevan.core.rdservice.model.sysconfig.req.DvcDetail;
import com.rentevan.core.rdservice.model.sysconfig.req.RegDvcReq;
import com.rentevan.core.rdservice.model.sysconfig.req.ReqDvcData;
import com.rentevan.core.rdservice.model.sysconfig.req.SysDetail;
import com.rentevan.core.rdservice.model.sysconfig.res.DK;
import com.rentevan.core.rdservice.model.sysconfig.res.ErrInfo;
import com.rentevan.core.rdservice.model.sysconfig.res.RegDvcRes;
import com.rentevan.core.rdservice.model.sysconfig.res.ResDvcData;
import com.rentevan.core.rdservice.model.sysconfig.res.SysConfig;
import com.rentevan.core.rdservice.model.sysconfig.res.UC;
import com.rentevan.midfingerl1.MIDFingerL1Native;
import com.rentevan.midfingerl1.enums.RequestType;

import app.device.DeviceClient;
import app.device.NetworkUtils;
import app.device.NotificationHelper;
import app.device.RdServiceErrors;
import app.device.VersionComparator;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.simpleframework.xml.core.Persister;

import logging.ErrorLogger;
import app.database.ClientDatabase;
import app.task.BaseAsyncTask;
import app.verification.ServerVerifier;
import compat.PermissionChecker;
import cleanup.AppCleaner;
import fingerprint.FingerprintUtils;

/**
 * Runs one registration or config refresh for the connected scanner. doInBackground returns the
 * message for the user and leaves errorCode, sysConfig, serverVersion and the update flags set.
 * onPostExecute then acts on those fields, so doInBackground must set errorCode on every path it
 * wants handled.
 */
public final class RemoteRequestTask extends BaseAsyncTask {
    /**
     * Persistence for scanner info, policy, per-device config and system config. Every value this
     * task saves or reloads goes through this one instance.
     */
    public final ClientDatabase store;
    /**
     * Left null if its construction threw in the constructor. hiddenString is called on it without
     * a check when building the MAC lookup, osId, rdsID and request key, so a null codec ends
     * doInBackground in its outer catch with code 511.
     */
    public final MultiRoleObject stringCodec;
    /**
     * Checks a stored MC string. isInitRecent uses it, and so does the step that decides whether
     * the stored MC can be sent as dvcCert instead of fetching a new key.
     */
    public final ServerVerifier certVerifier;

    public final Context context;
    /**
     * Not final: isInitRecent recreates it when it is null.
     */
    public DeviceClient device;
    /**
     * Compared case-insensitively against two fixed strings. One selects the register flow (start
     * message, request type, firmware fields); the other enables server log settings and config
     * deletion on status errors. It is also passed through hiddenString to form the request key.
     */
    public final String requestMode;
    public ScannerInfo scanner;
    public RDPolicy policy;
    /**
     * doInBackground can force this to true (key generation failure, device-code conversion), so
     * those results are shown even when the caller asked for silence.
     */
    public boolean showToasts;

    /**
     * Created in onPreExecute and used by doInBackground to write the request and read the reply,
     * so onPreExecute must run first; otherwise the null serializer throws and the task ends with
     * 511.
     */
    public Persister serializer = null;
    /**
     * 0 means success. Negative values come from the native library, and the 4xx/5xx values are
     * set by this class. onPostExecute and showMessage both branch on it.
     */
    public int errorCode = 0;
    public SysConfig sysConfig = null;
    /**
     * Filled from sysConfig.cRdsVer only after a full server round trip; on the other paths it
     * stays empty and the app-clean check in onPostExecute is skipped.
     */
    public String serverVersion = "";
    /**
     * Besides being saved to the forcefw preference, a true value makes showMessage suppress every
     * later message.
     */
    public boolean forceUpdate = false;
    /**
     * Set only when the server's log interval differs from the stored one.
     */
    public boolean localConfigApplied = false;
    /**
     * Read by onPostExecute only when errorCode is 0, to open the firmware update screen.
     */
    public boolean sbmUpdateAvailable = false;

    public RemoteRequestTask(Context context, String requestMode, boolean showToasts) {
        this.context = context;
        this.device = new DeviceClient(context);
        this.requestMode = requestMode;
        this.store = new ClientDatabase(context);
        MultiRoleObject codec = null;
        try {
            // If this throws, the exception is swallowed and stringCodec stays null.
            codec = new MultiRoleObject(15);
        } catch (Exception e) {
            e.getMessage();
        }
        this.stringCodec = codec;
        this.certVerifier = new ServerVerifier(context);
        this.showToasts = showToasts;
    }

    @Override
    public final void onPreExecute() {
        // Built here rather than in the constructor; doInBackground depends on it existing.
        serializer = new Persister();
        // The start message goes through showMessage, so it appears only when showToasts is set.
        showMessage(requestMode.equalsIgnoreCase("Neg75haCQj6IvowoapkZsg==") ? "Requesting for register device.\nPlease do not disconnect device." : "Please wait for a moment...", showToasts);
    }

    @Override
    public final String doInBackground() {
        Context context = this.context;
        String requestMode = this.requestMode;

        try {
            // Marks the service busy. The finally block of onPostExecute clears this flag, so each
            // run of this method must be followed by onPostExecute.
            device.setServiceStarted(true);
            // Held at 2 for the whole run and reset to 0 in onPostExecute's finally block.
            FingerprintUtils.requestState = 2;
            boolean Online = NetworkUtils.isNetworkAvailable(context);
            if (!Online) {
                errorCode = 500;
                if (showToasts) {
                    // When the caller wants visible messages, the stored scanner init state is
                    // reset before returning 500.
                    store.resetScannerInit();
                }
                return "Error: Internet not available";
            }

            // A missing scanner record and an fd of 0 both give 518 with the same message.
            scanner = store.getConnectedScannerInfo();

            if (scanner == null) {
                errorCode = 518;
                return "Device not connected";
            } else if (scanner.fd == 0) {
                errorCode = 518;
                return "Device not connected";
            }

            policy = store.getPolicy();
            // Fallback used when the policy is null or its keyValidity is null or not an integer;
            // both throw and are swallowed by the empty catch, leaving 129600.
            long keyValidity = 129600;
            try {
                keyValidity = Integer.parseInt(policy.keyValidity);
            } catch (Exception e) {
            }

            // Must be non-null: the next assignment to entry.mc would otherwise throw and end in
            // the outer catch with 511.
            DeviceConfig entry = store.getDeviceConfig(scanner.uniqueID);

            int mcErr = 0;
            String mc = null;
            boolean isGenerated = false;
            int[] mcErr1 = new int[1];
            // The native error comes back through the one-element array and the key as the return
            // value; this out-array pattern repeats for every device read below.
            mc = device.getDevicePubKey(mcErr1);
            entry.mc = mc;
            mcErr = mcErr1[0];
            // A null MC with error 0 also enters this branch. It then fails here because 0 is not
            // -2106, with -2106's code.
            if (mcErr != 0 || mc == null) {
                // Only a missing MC (-2106) is recovered by generating a new key pair
                if (mcErr != -2106) {
                    errorCode = mcErr != 0 ? mcErr : MIDFingerL1Native.FAILED_TO_GET_DEVICE_PUBLIC_KEY;
                    return "Get MC Error: " + MIDFingerL1Native.GetErrDescription(errorCode);
                }
                DeviceClient.nativeCallActive = true;
                // Generated with the policy's key validity. The flag stays set until the native
                // call returns, then clears after a 50 ms pause.
                mcErr = device.generateDeviceKeyPair(keyValidity);
                device.sleepMillis(50);
                DeviceClient.nativeCallActive = false;
                if (mcErr != 0) {
                    errorCode = mcErr;
                    return "(" + mcErr + ") Error While generating device keypair";
                } else {
                    // Stops the later fetch step from generating a second key pair, and rules out
                    // the recent-init shortcut for this run.
                    isGenerated = true;
                    mcErr1 = new int[1];
                    mc = device.getDevicePubKey(mcErr1);
                    entry.mc = mc;
                    mcErr = mcErr1[0];
                    if (mcErr != 0) {
                        errorCode = mcErr;
                        return "Get MC Error: " + MIDFingerL1Native.GetErrDescription(errorCode);
                    }
                }
            }

            // Writes the fixed device code when a clear was requested. Only if the write returns 0
            // is CMDClearDevice cleared, so a failed clear is attempted again on the next run.
            if (device.isClearDeviceRequested()) {
                device.sleepMillis(50);
                DeviceClient.nativeCallActive = true;
                String dCode = "000000000000000000000000000000000000";
                mcErr = MIDFingerL1Native.SetDeviceCode(dCode.getBytes());
                DeviceClient.nativeCallActive = false;
                if (mcErr == 0) {
                    SharedPreferences.Editor editor = DeviceClient.managementPrefs.edit();
                    editor.putBoolean("CMDClearDevice", false);
                    editor.apply();
                }
            }

            String[] dc = new String[1];
            // When reading the code fails, the same fixed code is used, so scanner.dc is never
            // left null here and can be compared against the server's code later.
            mcErr = device.getDeviceCode(dc);
            if (mcErr != 0) {
                dc[0] = "000000000000000000000000000000000000";
            }
            scanner.dc = dc[0];

            DeviceClient.nativeCallActive = true;
            // The device clock is set before any server contact. With a stored setparam, it uses
            // the current local time and the param bytes; otherwise it uses setRtcTimeNow.
            try {
                String setParam = entry.setparam;
                if (setParam != null && !setParam.isEmpty()) {
                    byte[] paramBytes = entry.setparam.getBytes();
                    device.sleepMillis(50);
                    // The ZZZZZ pattern gives the zone offset with a colon, for example +05:30,
                    // after the seconds.
                    mcErr = MIDFingerL1Native.SetRTCTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ENGLISH).format(Calendar.getInstance().getTime()), paramBytes);
                } else {
                    mcErr = device.setRtcTimeNow();
                }
            } catch (Exception ex) {
                // A thrown exception is swallowed, and mcErr keeps the value from the device-code
                // read. nativeCallActive is cleared outside the try, so it is reset either way.
                String exMsg = ex.getMessage();
            }
            DeviceClient.nativeCallActive = false;

            if (mcErr != 0) {
                errorCode = mcErr;
                return "Set RTC Error: " + MIDFingerL1Native.GetErrDescription(errorCode);
            }

            // A recently initialised device only needs the UIDAI certificate refreshed
            if (device.isProduction() && !scanner.level.equals("L-1") && isInitRecent(entry) && !isGenerated) {
                // Loading the stored config lets checkRdsUpdate in onPostExecute still see a
                // sysConfig on this path.
                this.sysConfig = store.getSysConfig(scanner.uniqueID);
                errorCode = 0;
                device.sleepMillis(50);
                DeviceClient.nativeCallActive = true;
                // Passing null bytes sets the certificate of the type returned by getUidaiCertType
                // without any server data.
                int certErr = MIDFingerL1Native.SetUIDAIPubKeyCertificate(device.getUidaiCertType(), null);
                DeviceClient.nativeCallActive = false;
                if (certErr != 0) {
                    errorCode = certErr;
                    return MIDFingerL1Native.GetErrDescription(certErr);
                }
                errorCode = 0;
                return "Device is ready to use.";
            }

            String detail = "";

            DvcDetail dvcDetail = new DvcDetail();
            // Fields are filled from the stored scanner record plus three native reads: ID hash,
            // PCH certificate and, outside register mode, the recovery firmware value.
            dvcDetail.level = "L1";

            if (showToasts) {
                store.resetScannerInit();
            }
            dvcDetail.sr = scanner.serialNo;
            dvcDetail.make = scanner.make;
            dvcDetail.model = scanner.model;
            dvcDetail.pcbno = scanner.pcbno;
            int[] reca = new int[1];
            String[] rec = new String[1];
            // Besides returning the ID hash, this fills rec[0], which becomes sysDetail.ts. The
            // server must echo that timestamp back.
            String recfw = device.getIDHashData(reca, rec);
            if (reca[0] != 0) {
                errorCode = reca[0];
                return MIDFingerL1Native.GetErrDescription(errorCode);
            }
            dvcDetail.idHash = recfw;

            int[] recErr = new int[1];
            String recs = device.getPchCertificate(recErr);
            if (recErr[0] != 0) {
                errorCode = recErr[0];
                return MIDFingerL1Native.GetErrDescription(errorCode);
            }
            dvcDetail.pchCert = recs;

            // Both modes send sbmfwver and fwver. Only the non-register mode adds recfwver, looked
            // up by serial number.
            if (requestMode.equalsIgnoreCase("Neg75haCQj6IvowoapkZsg==")) {
                dvcDetail.sbmfwver = scanner.sbmfwver;
                dvcDetail.fwver = scanner.fwver;
            } else {
                dvcDetail.sbmfwver = scanner.sbmfwver;
                dvcDetail.recfwver = device.getRfwValue(dvcDetail.sr);
                dvcDetail.fwver = scanner.fwver;
            }

            dvcDetail.level = "L1";
            dvcDetail.apd = "";

            try {
                // Make and model must match fixed values case-insensitively, and a null make or
                // model also fails, with 1503.
                if (dvcDetail.make == null || !dvcDetail.make.equalsIgnoreCase("mantra") || dvcDetail.model == null || !dvcDetail.model.equalsIgnoreCase("MFS110")) {
                    errorCode = 1503;
                    return "Invalid Data";
                }
            } catch (Exception ex) {
                String exMsg = ex.getMessage();
            }

            String publicKey = "";
            boolean fetchCert = true;
            // A stored MC that passes verification is sent as the certificate. A new key is then
            // fetched only if key rotation was requested; without a usable stored MC, a fetch
            // always happens.
            if (entry.mc != null && certVerifier.verify(entry.mc)) {
                dvcDetail.dvcCert = entry.mc;
                fetchCert = device.isKeyRotationRequested();
            }

            if (fetchCert) {
                // A new pair is generated only if one was not already made this run. Failure
                // forces showToasts on and returns 525; success clears the CMDKeyRotation request.
                if (!isGenerated) {
                    DeviceClient.nativeCallActive = true;
                    mcErr = device.generateDeviceKeyPair(keyValidity);
                    DeviceClient.nativeCallActive = false;

                    if (mcErr != 0) {
                        showToasts = true;
                        errorCode = 525;
                        return "(" + mcErr + ") Error While generating device keypair";
                    }
                    SharedPreferences.Editor editor = DeviceClient.managementPrefs.edit();
                    editor.putBoolean("CMDKeyRotation", false);
                    editor.apply();
                }

                recErr = new int[1];
                publicKey = device.getDevicePubKey(recErr);
                // The fetched key is accepted when the read reported 0 or returned a non-empty
                // string.
                if (recErr[0] == 0 || (publicKey != null && !publicKey.isEmpty())) {
                    dvcDetail.dvcCert = publicKey;
                } else {
                    errorCode = recErr[0];
                }
            }

            // With no certificate from either the stored MC or the fetch, a non-zero read error
            // ends the run with that error's description.
            if (dvcDetail.dvcCert == null || dvcDetail.dvcCert.equals("")) {
                if (recErr[0] != 0) {
                    errorCode = recErr[0];
                    return MIDFingerL1Native.GetErrDescription(errorCode);
                }
            }

            SysDetail sysDetail = new SysDetail();
            // The value from getAndroidId is the request identity and is also passed to
            // callDeviceService; an empty value stops the run with 517.
            sysDetail.id = device.getAndroidId();
            if (sysDetail.id.length() == 0) {
                errorCode = 517;
                return "Device IMEI not found.";
            }

            sysDetail.CApp = "0";
            // The timestamp from the ID-hash read; the response's ts must equal it.
            sysDetail.ts = rec[0];

            sysDetail.os = device.getAndroidCodename();
            sysDetail.osv = android.os.Build.VERSION.RELEASE;
            sysDetail.osb = device.getCpuAbi();
            sysDetail.osd = "";
            sysDetail.osu = "";

            String macAddr = device.getMacAddress(stringCodec.hiddenString("uLWzViCWmyHspHl4ddGBEg=="));
            if (macAddr == null) {
                macAddr = "";
            }
            // Colons are removed, so a colon-separated MAC is sent as one run of hex digits.
            if (macAddr.contains(":")) {
                macAddr = macAddr.replace(":", "");
            }
            sysDetail.mac = macAddr;

            String androidID = "";
            try {
                // The Settings.Secure Android ID is sent as cid; any failure leaves an empty
                // string.
                androidID = Settings.Secure.getString(device.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ex) {
            }
            sysDetail.cid = androidID;
            sysDetail.lip = device.getLocalIpAddress();
            sysDetail.pip = device.getPublicIp();
            sysDetail.other = device.getSystemInfo();
            sysDetail.osId = stringCodec.hiddenString("Yez4mmBymf+unP+MNPzN1g==");
            // The same literal version is compared with the server's versions in onPostExecute and
            // checkRdsUpdate.
            sysDetail.rdsVer = "1.3.0";
            sysDetail.rdsID = stringCodec.hiddenString("/sRRd6iIcFWczkYIkIuHRytx");
            // The FCM token and coordinates come from shared preferences, with an empty token and
            // "0.0" coordinates when they were never stored.
            sysDetail.fcmToken = DeviceClient.managementPrefs.getString("FCMToken", "");
            sysDetail.fcmUpd = device.getFcmUpdate();
            sysDetail.lat = DeviceClient.managementPrefs.getString("LATITUDE", "0.0");
            sysDetail.lng = DeviceClient.managementPrefs.getString("LONGITUDE", "0.0");

            ReqDvcData reqDvcData = new ReqDvcData();
            reqDvcData.dvcDetail = dvcDetail;
            reqDvcData.sysDetail = sysDetail;

            RegDvcReq request = new RegDvcReq();
            // The response must carry the same aver value, or the run fails with 501.
            request.aver = "stg";
            request.reqDvcData = reqDvcData;

            StringWriter stringWriter = new StringWriter();
            serializer.write(request, stringWriter);
            String xml = stringWriter.toString();

            // Register mode uses the device-register request type; every other mode sends a
            // system-config request.
            int reqType = RequestType.REQ_TYPE_SYS_CONFIG.getValue();
            if (requestMode.equalsIgnoreCase("Neg75haCQj6IvowoapkZsg==")) {
                reqType = RequestType.REQ_TYPE_DEV_REGISTER.getValue();
            }

            // The key is the decoded environment suffix followed by the decoded request mode.
            String key = stringCodec.hiddenString(DeviceClient.getEnvironmentSuffix()) + stringCodec.hiddenString(requestMode);
            String[] response = new String[1];
            // Allows the call 90000 ms, that is 90 seconds. On a non-zero error, the text placed
            // in response[0] is returned as the message.
            mcErr = device.callDeviceService(reqType, true, sysDetail.id, sysDetail.ts, key, xml, 90000L, response);

            if (mcErr != 0) {
                errorCode = mcErr;
                detail = response[0];
                return detail;
            }

            String res = response[0];

            if (res.isEmpty()) {
                errorCode = 510;
                detail = RdServiceErrors.getErrorMessage(999);
                return detail;
            }

            // Parses the reply XML into RegDvcRes. The checks below then run in order: data
            // present, server error, version echo, timestamp echo.
            RegDvcRes response2 = serializer.read(RegDvcRes.class, res);

            if (response2 == null) {
                detail = RdServiceErrors.getErrorMessage(999);
                return detail;
            }

            ResDvcData resDvcData = response2.resDvcData;
            if (resDvcData == null) {
                errorCode = 510;
                detail = RdServiceErrors.getErrorMessage(999);
                return detail;
            }

            ErrInfo errInfo = resDvcData.errInfo;
            // A non-zero err is used as errorCode; a non-numeric err throws in parseInt and ends
            // as 511 in the outer catch.
            if (errInfo != null && !errInfo.err.equals("0")) {
                errorCode = Integer.parseInt(errInfo.err);
                detail = errInfo.err + " :: " + errInfo.info;
                return detail;
            }

            if (!response2.aver.equals("stg")) {
                errorCode = 501;
                detail = "Invalid Version";
                return detail;
            }

            if (!response2.ts.equals(sysDetail.ts)) {
                errorCode = 502;
                detail = "Invalid timestamp";
                return detail;
            }

            SysConfig sysConfig = resDvcData.sysConfig;
            this.sysConfig = sysConfig;

            UC uc = resDvcData.uc;
            DK dk = resDvcData.dk;

            // Reject responses when the local clock is more than ten minutes off the server time
            try {
                if (sysConfig.ServerTime != null) {
                    Date serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(sysConfig.ServerTime);
                    Date currentTime = Calendar.getInstance().getTime();
                    // Whole minutes, truncated by integer division and then made absolute. A clock
                    // 12 minutes behind gives 720000 ms / 1000 / 60 = 12 > 10, so 514. A clock 10
                    // min 59 s ahead gives -659 s, which becomes -10 and then 10, so it passes. A
                    // ServerTime that fails to parse skips the check.
                    long diff = (serverTime.getTime() - currentTime.getTime()) / 1000 / 60;
                    if (diff < 0) {
                        diff = Math.abs(diff);
                    }
                    if (diff > 10) {
                        errorCode = 514;
                        detail = "Please sync date time";
                        return detail;
                    }
                }
            } catch (Exception ex) {
                String exMsg = ex.getMessage();
            }

            DeviceClient.nativeCallActive = true;
            // The device clock is reset to the server time, with setparm bytes when setparm is not
            // blank. With no ServerTime no call is made, and mcErr is still the 0 left by the
            // service call.
            if (dk.setparm != null && !dk.setparm.isEmpty() && !ErrorLogger.isBlank(dk.setparm)) {
                if (sysConfig.ServerTime != null) {
                    mcErr = device.setRtcTime(sysConfig.ServerTime, dk.setparm.getBytes());
                }
            } else {
                if (sysConfig.ServerTime != null) {
                    mcErr = device.setRtcTime(sysConfig.ServerTime, null);
                }
            }
            DeviceClient.nativeCallActive = false;

            if (mcErr != 0) {
                errorCode = mcErr;
                return "Set RTC Error: " + MIDFingerL1Native.GetErrDescription(errorCode);
            }

            try {
                // eLConf is four comma-separated fields in a fixed order: lc, lInt, ftl, lVal. For
                // example, "lc=5,lInt=30,ftl=x,lVal=7" gives a log count of 5, an interval of 30,
                // finger types x and a validity of 7, then deletes L1 logs older than 7. A parse
                // failure stops partway, and settings already applied are kept.
                if (requestMode.equalsIgnoreCase("YXEZk0x66kCemdULzUK9dA==") && dk.eLConf != null) {
                    String[] elData = dk.eLConf.split(",");
                    String tCount = elData[0].replace("lc=", "");
                    int count = Integer.parseInt(tCount);
                    device.setLogCount(count);

                    String tInterval = elData[1].replace("lInt=", "");
                    int interval = Integer.parseInt(tInterval);
                    int preInterval = device.getLogInterval();
                    device.setLogInterval(interval);

                    String tlData = elData[2].replace("ftl=", "");
                    device.setFingerTypes(tlData);

                    String tlVal = elData[3].replace("lVal=", "");
                    int lVal = Integer.parseInt(tlVal);
                    device.setLogValidity(lVal);

                    // Only a change in log interval marks local config as applied. onPostExecute
                    // then restarts or signals the service.
                    if (interval != preInterval) {
                        localConfigApplied = true;
                    }
                    store.deleteL1LogsOlderThan(lVal);
                }
            } catch (Exception ex) {
                String exMsg = ex.getMessage();
            }

            // When the device code differs from the server's, the server's code is written to the
            // device. scanner.dc is left unchanged, so the later comparison still sees the
            // difference and reports 512.
            if (!scanner.dc.equals(dk.dc)) {
                byte[] dcByte = dk.dc.getBytes();
                device.sleepMillis(50);
                DeviceClient.nativeCallActive = true;
                mcErr = MIDFingerL1Native.SetDeviceCode(dcByte);
                DeviceClient.nativeCallActive = false;
                if (mcErr != 0) {
                    errorCode = mcErr;
                    return MIDFingerL1Native.GetErrDescription(errorCode);
                }
            }

            // Certificate bytes come only from uc.sPub, and only on non-production stage builds.
            // The value is decoded from Base64 into text, the header is stripped by
            // stripCertificateHeader, and the rest is decoded again to raw bytes; otherwise null
            // is passed. Exceptions here are swallowed and the run continues.
            if (uc != null) {
                try {
                    String pKey = null;
                    if (!device.isProduction() && device.isStage()) {
                        pKey = uc.sPub;
                    }

                    byte[] byteKey = pKey != null ? Base64.decode(pKey, Base64.NO_WRAP) : null;
                    if (byteKey != null) {
                        pKey = new String(byteKey);
                        pKey = device.stripCertificateHeader(pKey);
                        byteKey = Base64.decode(pKey, Base64.NO_WRAP);
                    }

                    device.sleepMillis(50);
                    DeviceClient.nativeCallActive = true;
                    mcErr = MIDFingerL1Native.SetUIDAIPubKeyCertificate(device.getUidaiCertType(), byteKey);
                    DeviceClient.nativeCallActive = false;
                    if (mcErr != 0) {
                        errorCode = mcErr;
                        return MIDFingerL1Native.GetErrDescription(errorCode);
                    }
                } catch (Exception ex) {
                    String exMsg = ex.getMessage();
                }
            }

            // Only a server key that differs from the certificate just sent is decoded and written
            // to the device.
            if (dk.pub != null && !dvcDetail.dvcCert.equals(dk.pub)) {
                byte pubKey[] = Base64.decode(dk.pub, Base64.NO_WRAP);
                device.sleepMillis(50);
                DeviceClient.nativeCallActive = true;
                mcErr = MIDFingerL1Native.SetDevicePubKey(pubKey);
                DeviceClient.nativeCallActive = false;
                if (mcErr != 0) {
                    errorCode = mcErr;
                    return MIDFingerL1Native.GetErrDescription(errorCode);
                }
            }

            // The policy is saved and then reloaded, so the -226 recovery in onPostExecute uses
            // the server's key validity.
            store.savePolicy(sysConfig);
            policy = store.getPolicy();
            serverVersion = sysConfig.cRdsVer;

            String errMsg = "";
            // The first matching case sets the message and code, so order matters. Connection loss
            // (513) is checked before system status, then device status, then aadhar status.
            // Statuses 0 and 3 on the aadhar server share code 507.
            if (scanner == null) {
                errMsg = "Device policy set successfully.";
                errorCode = 513;
            } else if (MIDFingerL1Native.IsDeviceConnected(scanner.fd, "MFS110") != 0) {
                errMsg = "Device policy set successfully.";
                errorCode = 513;
            } else if (resDvcData.sysStatus.sStatus.equals("0")) {
                errMsg = "Your system is inactive";
                errorCode = 503;
            } else if (resDvcData.sysStatus.sStatus.equals("2")) {
                errMsg = "Your system is blocked";
                errorCode = 504;
            } else if (dk.status == null || dk.aStatus == null) {
                errMsg = "Your device is not registered on server";
                errorCode = 516;
            } else if (dk.status.equals("0")) {
                errMsg = "Your device is inactive";
                errorCode = 505;
            } else if (dk.status.equals("2")) {
                errMsg = "Your device is blocked";
                errorCode = 506;
            } else if (dk.aStatus.equals("0")) {
                errMsg = "Your device is not registered on aadhar server";
                errorCode = 507;
            } else if (dk.aStatus.equals("3")) {
                errMsg = "Your device is deregistered on aadhar server";
                errorCode = 507;
            } else if (dk.aStatus.equals("2")) {
                errMsg = "Your device is blocked on aadhar server.";
                errorCode = 508;
            } else {
                if (scanner != null) {
                    // Both configs are saved before the update, key-validity and device-code
                    // checks, so the 401 and 512 returns keep them.
                    store.saveSysConfig(scanner.uniqueID, sysConfig);
                    store.saveDeviceConfig(scanner.uniqueID, dk);
                }

                try {
                    // Needs all four firmware fields non-empty. The versions compare as integers:
                    // server "12" against device "10" marks an update, and forced when sbmforceupd
                    // is "1". Non-numeric versions are ignored, while the device version is stored
                    // by serial number in any case.
                    if (sysConfig.sbmfwlink != null && !sysConfig.sbmfwlink.isEmpty() && sysConfig.sbmforceupd != null && !sysConfig.sbmforceupd.isEmpty()) {
                        if (sysConfig.csbmfwver != null && !sysConfig.csbmfwver.isEmpty() && sysConfig.sbmfwver != null && !sysConfig.sbmfwver.isEmpty()) {
                            device.saveFirmwareValue(scanner.serialNo, sysConfig.sbmfwver);
                            try {
                                int sbmServerVersion = Integer.parseInt(sysConfig.csbmfwver);
                                int sbmDeviceVersion = Integer.parseInt(sysConfig.sbmfwver);
                                if (sbmServerVersion > sbmDeviceVersion) {
                                    if (sysConfig.sbmforceupd.equals("1")) {
                                        forceUpdate = true;
                                    }
                                    sbmUpdateAvailable = true;
                                }
                            } catch (NumberFormatException e) {
                                String exMsg = e.getMessage();
                            }
                        }
                    }
                } catch (Exception ex) {
                    String exMsg = ex.getMessage();
                }

                SharedPreferences.Editor editor = DeviceClient.managementPrefs.edit();
                // Written even when false, so a forced flag left from an earlier run is cleared.
                editor.putBoolean("forcefw", forceUpdate);
                editor.apply();

                // A changed key validity returns 401 before the device-code check. onPostExecute
                // then deletes the stored device and requests key rotation.
                if (!device.isProduction() && sysConfig.KeyValidity != null && !sysConfig.KeyValidity.equals("")) {
                    if (!device.getKeyValidity().equals(sysConfig.KeyValidity)) {
                        device.setKeyValidity(sysConfig.KeyValidity);
                        errorCode = 401;
                        return "key Validity Changed.";
                    }
                }

                if (scanner.dc == null) {
                    scanner.dc = "";
                }

                // Differs when the code was rewritten above. The scanner record is updated in
                // memory, and onPostExecute saves it on 512.
                if (!scanner.dc.equalsIgnoreCase(dk.dc)) {
                    // Forces the message to show, and records the L1 level and new code in memory.
                    showToasts = true;
                    errorCode = 512;
                    scanner.level = "L1";
                    scanner.dc = dk.dc;
                    return "You have successfully converted aadhaar L1 registered device.";
                }

                errorCode = 0;
                // With code 0, a message and link in errInfo produce a notification. A non-blank
                // info other than "success", case-insensitive, replaces the ready message.
                if (errInfo != null) {
                    if (errInfo.msg != null && !errInfo.msg.equals("") && errInfo.link != null && !errInfo.link.equals("")) {
                        NotificationHelper.showNotificationWithLink(context, errInfo.msg, errInfo.link);
                    }
                    if (errInfo.info != null && !errInfo.info.trim().equalsIgnoreCase("") && !errInfo.info.trim().equalsIgnoreCase("success")) {
                        return errInfo.info;
                    }
                }
                return "Device is ready to use.";
            }
            return errMsg;
        } catch (Exception e) {
            // A certificate chain failure is reported as a clock problem with 511. Other
            // exceptions are logged and also give 511, and a message containing SSLException is
            // replaced with a server-unreachable text.
            if (e.getMessage() != null && e.getMessage().toLowerCase().contains("chain validation failed")) {
                showMessage("Please sync date time", showToasts);
                errorCode = 511;
                return "Please sync date time";
            } else {
                device.writeInfoLog("Error while get register details :: " + e);
                errorCode = 511;
                String message = "Error: " + e;
                if (message.contains("SSLException")) {
                    message = "Management server not reachable";
                }
                return message;
            }
        } finally {
            // The 3 second pause runs on Android 11 and above after every return path, including
            // the early ones, before onPostExecute.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                device.sleepMillis(3000);
            }
        }
    }

    @Override
    public final void onPostExecute(String result) {
        try {
            // An empty result skips all handling, but the finally block still clears the busy
            // state.
            if (result == null || result.length() == 0) {
                return;
            }

            showMessage(result, showToasts);

            // If the process importance is foreground or visible, a signature-protected
            // STOP_FOREGROUND broadcast is sent now. Otherwise a log restart is marked pending.
            // Any failure here is swallowed.
            if (localConfigApplied) {
                try {
                    boolean isForeground = false;
                    try {
                        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
                        ActivityManager.getMyMemoryState(runningAppProcessInfo);
                        int myMemoryState = runningAppProcessInfo.importance;
                        isForeground = myMemoryState == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || myMemoryState == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                    } catch (Exception ex) {
                        String exMsg = ex.getMessage();
                    }

                    if (isForeground) {
                        context.sendBroadcast(new Intent("com.rentevan.l1.rdservice.STOP_FOREGROUND"), "com.rentevan.mfs110.rdservice.permission.signature");
                    } else {
                        device.setRestartLogPending(1);
                    }
                } catch (Exception ex) {
                    String exMsg = ex.getMessage();
                }
            }

            try {
                // AppCleaner.clean runs when the comparator returns -1 for the built-in version
                // against the server's cRdsVer.
                if (serverVersion != null && serverVersion.length() > 0) {
                    VersionComparator comparator = new VersionComparator();
                    if (comparator.compare("1.3.0", serverVersion) == -1) {
                        AppCleaner.clean(context);
                    }
                }
            } catch (Exception ex) {
                String s = ex.getMessage();
            }

            // Runs for every non-empty result whatever the errorCode; it returns on its own when
            // sysConfig is null.
            checkRdsUpdate();

            if (errorCode == -2109 || errorCode == -2105 || errorCode == -2101) {
                // Retries are bounded by the shared retryCount: starting from 1 after a success,
                // this reinitializes at 1 and 2 and stops once it reaches 3. The 401 branch uses
                // the same counter.
                if (DeviceClient.retryCount != 3) {
                    DeviceClient.retryCount++;
                    device.reinitialize();
                }
            } else if (errorCode == -226) {
                // Recovery for -226: writes the fixed device code, regenerates the key pair with
                // the policy's validity (129600 when missing) and reinitializes. The native
                // results are not checked.
                device.sleepMillis(50);
                DeviceClient.nativeCallActive = true;
                String dCode = "000000000000000000000000000000000000";
                MIDFingerL1Native.SetDeviceCode(dCode.getBytes());
                DeviceClient.nativeCallActive = false;

                long keyValidity = 129600;
                try {
                    keyValidity = Integer.parseInt(policy.keyValidity);
                } catch (Exception e) {
                }

                DeviceClient.nativeCallActive = true;
                device.generateDeviceKeyPair(keyValidity);
                DeviceClient.nativeCallActive = false;
                device.reinitialize();
            } else if (errorCode == -214) {
                Intent intent = new Intent(context, DialogActivity.class);
                intent.setAction("dwaQIJEFMOGp64HHUHr3vw==");
                intent.setPackage("com.rentevan.mfs110.rdservice");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (errorCode == 0) {
                // Resets the retry budget and saves the scanner record, including the device code
                // read this run.
                DeviceClient.retryCount = 1;
                store.saveScannerInfo(scanner);
                if (sbmUpdateAvailable) {
                    openSbmUpdate(sysConfig.sbmforceupd, scanner.fd, sysConfig.sbmfwlink);
                }
            } else if (errorCode == 401) {
                // Saves the scanner, drops its stored config and sets CMDKeyRotation, so the next
                // run generates a new key pair. After 5 seconds, STOP_FOREGROUND is broadcast only
                // if the process is then background or cached.
                if (DeviceClient.retryCount != 3) {
                    DeviceClient.retryCount++;
                    store.saveScannerInfo(scanner);
                    if (scanner != null) {
                        store.deleteDeviceConfig(scanner.uniqueID);
                    }
                    SharedPreferences.Editor editor = DeviceClient.managementPrefs.edit();
                    editor.putBoolean("CMDKeyRotation", true);
                    editor.apply();
                    // The no-argument Handler posts to the looper of the thread running
                    // onPostExecute.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        boolean isBackground = true;
                        int myMemoryState = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
                        ActivityManager.getMyMemoryState(runningAppProcessInfo);
                        myMemoryState = runningAppProcessInfo.importance;
                        if (myMemoryState == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND || myMemoryState == ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED) {
                            isBackground = true;
                        } else {
                            isBackground = false;
                        }

                        if (isBackground) {
                            context.sendBroadcast(new Intent("com.rentevan.l1.rdservice.STOP_FOREGROUND"), "com.rentevan.mfs110.rdservice.permission.signature");
                        }
                    }, 5000);
                }
            } else if (errorCode == 512) {
                // Saves the in-memory L1 level and new device code set in doInBackground before
                // showing the dialog.
                store.saveScannerInfo(scanner);

                Intent intent = new Intent(context, DialogActivity.class);
                intent.setAction("hd0aHEys+iuMJTCJC7BLsw==");
                intent.setPackage("com.rentevan.mfs110.rdservice");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (errorCode == 514) {
                Intent intent = new Intent(context, DialogActivity.class);
                intent.setAction("dwaQIJEFMOGp64HHUHr3vw==");
                intent.setPackage("com.rentevan.mfs110.rdservice");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (errorCode == 503 ||
                    errorCode == 504 ||
                    errorCode == 505 ||
                    errorCode == 506 ||
                    errorCode == 507 ||
                    errorCode == 508 ||
                    errorCode == 516) {
                // Status failures drop the stored device config only in the log-settings mode; in
                // other modes the config is kept.
                if (scanner != null && requestMode.equalsIgnoreCase("YXEZk0x66kCemdULzUK9dA==")) {
                    store.deleteDeviceConfig(scanner.uniqueID);
                }
            }
        } catch (Exception ex) {
            String s = ex.getMessage();
        } finally {
            // Always runs, so processing is cleared and the device released even when handling
            // throws. The UPDATE broadcast lets a waiting RD request go on (the two-step wait).
            device.setServiceStarted(false);
            FingerprintUtils.requestState = 0;
            device.sendDeviceUpdateBroadcast();
        }
    }

    /**
     * True only when the config has an entry time and an MC, the entry is less than one elapsed
     * day old, and the MC passes verification. A null result from getDateDiff counts as zero days.
     * An unparsable entry time is logged and gives false.
     */
    public final boolean isInitRecent(DeviceConfig deviceConfig) {
        boolean result = false;

        try {
            if (deviceConfig.entryTime == null) {
                return false;
            } else if (deviceConfig.mc == null) {
                return false;
            }

            if (device == null) {
                device = new DeviceClient(context);
            }

            Date cDate = Calendar.getInstance().getTime();
            Date dDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(deviceConfig.entryTime);
            DateDiff diff = device.getDateDiff(dDate, cDate);
            if (diff == null) {
                diff = new DateDiff();
                diff.elapsedDays = 0;
                diff.elapsedHours = 0;
            }
            if (diff.elapsedDays < 1) {
                result = certVerifier.verify(deviceConfig.mc);
            }
        } catch (Exception e) {
            if (device != null) {
                String msg = "Error while checkLastInitTimeAndVerify :: ";
                ErrorLogger.logError(msg, e, device);
            }
        }

        return result;
    }

    /**
     * Opens the RD app update screen when the comparator returns -1 for the built-in version
     * against rdAppVer. Both the version and the force flag must be present, and nothing opens
     * when runMode is 1 or no config was loaded.
     */
    public final void checkRdsUpdate() {
        Context context = this.context;
        try {
            if (sysConfig == null) {
                return;
            }

            if (FingerprintUtils.runMode == 1) {
                return;
            }

            VersionComparator comparator = new VersionComparator();
            if (sysConfig.rdAppVer != null && sysConfig.rdAppForceUpd != null) {
                int result = comparator.compare("1.3.0", sysConfig.rdAppVer);
                if (result == -1) {
                    Intent updateIntent = new Intent(context, RDSUpdateActivity.class);
                    updateIntent.putExtra("rdsIsForceUpdate", sysConfig.rdAppForceUpd);
                    updateIntent.putExtra("rdsServerVersion", sysConfig.rdAppVer);
                    updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(updateIntent);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logError("RegisterDetailsReq.checkUpdateAvailable.Error :: ", ex, device);
        }
    }

    /**
     * Silent when showToasts is false, when errorCode is -214 or -226, or when forceUpdate is set.
     * On Android 13 and above, the notification needs POST_NOTIFICATIONS, while the toast is shown
     * either way. Failures are swallowed.
     */
    public final void showMessage(String msg, boolean showToasts) {
        if (showToasts) {
            try {
                if (errorCode == -214 ||
                        errorCode == -226 ||
                        forceUpdate) {
                    return;
                }
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (currentapiVersion >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    if (PermissionChecker.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        NotificationHelper.showNotification(context.getApplicationContext(), msg);
                    }
                    Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                } else {
                    NotificationHelper.showNotification(context.getApplicationContext(), msg);
                    Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                String exMsg = ex.getMessage();
            }
        }
    }

    /**
     * CLEAR_TASK with NEW_TASK starts the firmware update screen in a fresh task, passing the
     * scanner fd, force flag and download link as extras.
     */
    public final void openSbmUpdate(String forceUpdate, int fd, String url) {
        Context context = this.context;

        try {
            Intent intent = new Intent(context, SBMUpdateActivity.class);
            intent.putExtra("fd", fd);
            intent.putExtra("sbmIsForceUpdate", forceUpdate);
            intent.putExtra("sbmDownloadUrl", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            String exMsg = ex.getMessage();
        }
    }
}
