/*
 * Background task for the firmware update screen. It collects scanner and phone details, sends
 * them as an XML firmware-download request, and compares the firmware version the server offers
 * with the one on the device. When the server version is newer outside firmware-check mode, it
 * puts the device into bootloader mode through a native call. Results pass through the screen's
 * errorCode field: each failure path in doInBackground sets it non-zero and returns a message, and
 * onPostExecute reads it to show an error or continue with verification. The activity must be an
 * SBMUpdateActivity, since every method casts it back.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import android.support.v4.media.session.MultiRoleObject;

import androidx.activity.ScreenUpdateRunnable;

import app.device.CaptureSettings;
import app.device.DeviceClient;
import app.device.RdServiceErrors;
import dialogs.MessageDialog;
import app.fingerprint.FingerprintUtils;
import app.logging.ErrorLogger;
import app.task.BaseAsyncTask;
import app.ui2.PermissionActivity;

import com.rentevan.core.rdservice.SBMUpdateActivity;
import com.rentevan.core.rdservice.model.other.ScannerInfo;
import com.rentevan.core.rdservice.model.sbm.SBMFwDownloadDvcReq;
import com.rentevan.core.rdservice.model.sbm.SBMFwDownloadDvcRes;
import com.rentevan.core.rdservice.model.sysconfig.req.DvcDetail;
import com.rentevan.core.rdservice.model.sysconfig.req.ReqDvcData;
import com.rentevan.core.rdservice.model.sysconfig.req.SysDetail;
import com.rentevan.core.rdservice.model.sysconfig.res.ErrInfo;
import com.rentevan.core.rdservice.model.sysconfig.res.ResDvcData;
import com.rentevan.midfingerl1.MIDFingerL1Native;
import com.rentevan.midfingerl1.enums.RequestType;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class SbmUpdateTask extends BaseAsyncTask
{
    public final PermissionActivity activity;
    public final MessageDialog progressDialog;

    /**
     * The first argument is stored as the owning screen; the second only supplies the progress
     * dialog's context.
     */
    public SbmUpdateTask(SBMUpdateActivity activity, SBMUpdateActivity context)
    {
        this.activity = activity;
        progressDialog = new MessageDialog(context, 2);
    }

    @Override
    public final String doInBackground()
    {
        MultiRoleObject waiter;
        DeviceClient deviceClient;
        DvcDetail dvcDetail;
        SysDetail sysDetail;
        ReqDvcData reqData;
        SBMFwDownloadDvcReq fwReq;
        StringWriter xmlWriter;
        String reqXml;
        String serviceUrl;
        String respXml;
        SBMUpdateActivity screen;

        try
        {
            screen = (SBMUpdateActivity) activity;
            // Reads the live scanner first; in check mode the result is replaced below. Outside
            // check mode, the live serial number is stored in the same static statusText that
            // check mode later reads as the serial.
            screen.scannerInfo = screen.fwClient.getConnectedScannerInfo();

            // In check mode the scanner details are built from fixed values, with firmware version
            // "00", plus the static statusText serial and the screen's deviceId, instead of coming
            // from a connected device.
            if (screen.fwCheckRequested)
            {
                screen.scannerInfo = new ScannerInfo();
                screen.scannerInfo.make = "MANTRA";
                screen.scannerInfo.fwver = "00";
                screen.scannerInfo.level = "L1";
                screen.scannerInfo.model = "MFS110";
                screen.scannerInfo.serialNo = SBMUpdateActivity.statusText;
                screen.scannerInfo.fd = screen.deviceId;

                try
                {
                    // The PCB number comes from the launching intent; any failure leaves pcbno
                    // unset and the request goes on.
                    screen.scannerInfo.pcbno = screen.getIntent().getStringExtra("pcb");
                }
                catch (Exception ex)
                {
                    ex.getMessage();
                }
            }
            else if (screen.scannerInfo == null || screen.scannerInfo.fd == 0)
            {
                // Outside check mode, a null scanner or a file descriptor of 0 counts as no device
                // and sets code 518.
                screen.errorCode = 518;
                return "Device not connected";
            }
            else
                SBMUpdateActivity.statusText = screen.scannerInfo.serialNo;

            dvcDetail = new DvcDetail();
            dvcDetail.level = "L1";

            // When the screen is already initialized, the device config init time is reset before
            // the request is built.
            if (screen.initialized)
                screen.fwClient.resetDeviceConfigInitTime();

            dvcDetail.sr = screen.scannerInfo.serialNo;
            dvcDetail.make = screen.scannerInfo.make;
            dvcDetail.model = screen.scannerInfo.model;
            dvcDetail.fwver = screen.scannerInfo.fwver;
            dvcDetail.sbmfwver = screen.scannerInfo.sbmfwver;
            dvcDetail.pcbno = screen.scannerInfo.pcbno;

            int[] error = new int[1];

            // Each mode uses its own call to fetch the PCH certificate. The error code is logged
            // even when it is 0.
            if (screen.fwCheckRequested)
            {
                dvcDetail.pchCert = DeviceClient.getFwPchCertificate(error);
                screen.utils.writeInfoLog("SBMUpdateActivity.FWGetPCHCertificate.Error :: " + error[0]);
            }
            else
            {
                dvcDetail.pchCert = DeviceClient.getPchCertificate(error);
                screen.utils.writeInfoLog("SBMUpdateActivity.GetPCHCertificate.Error :: " + error[0]);
            }

            // A non-zero certificate error becomes the errorCode, and the native library supplies
            // the message.
            if (error[0] != 0)
            {
                screen.errorCode = error[0];
                return MIDFingerL1Native.GetErrDescription(error[0]);
            }

            sysDetail = new SysDetail();

            deviceClient = screen.utils;
            sysDetail.id = deviceClient.getAndroidId();

            // An empty Android id stops the request with code 517.
            if (sysDetail.id.length() == 0)
            {
                screen.errorCode = 517;
                return "Device IMEI not found.";
            }

            // Local time with no zone offset; Locale.ENGLISH keeps the digits ASCII in any device
            // language. The same ts is also passed to callDeviceService below.
            sysDetail.ts = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            sysDetail.os = DeviceClient.getAndroidCodename();
            sysDetail.osv = Build.VERSION.RELEASE;

            sysDetail.osb = DeviceClient.getCpuAbi();

            sysDetail.osd = "";

            sysDetail.osu = "";

            waiter = screen.waiter;

            // A null MAC becomes "", so the colon stripping below never meets null.
            String mac = DeviceClient.getMacAddress(waiter.hiddenString(""));

            if (mac == null)
                mac = "";

            // Colons are removed, so "aa:bb:cc:dd:ee:ff" is sent as "aabbccddeeff".
            sysDetail.mac = mac.contains(":") ? mac.replace(":", "") : mac;

            deviceClient = screen.utils;
            waiter = screen.waiter;

            String cid = "";
            try
            {
                // If the content resolver lookup throws, cid stays "".
                cid = Settings.Secure.getString(deviceClient.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            catch (Exception ignored) { }

            sysDetail.cid = cid;

            sysDetail.lip = DeviceClient.getLocalIpAddress();

            // The public IP is trimmed so stray whitespace or newlines are not sent.
            sysDetail.pip = screen.utils.getPublicIp().trim();

            sysDetail.other = DeviceClient.getSystemInfo();
            sysDetail.osId = waiter.hiddenString("");

            sysDetail.rdsVer = "1.3.0";

            sysDetail.rdsID = waiter.hiddenString("");

            // Latitude and longitude fall back to "0.0" when management prefs have no stored
            // values.
            sysDetail.lat = DeviceClient.managementPrefs.getString("LATITUDE", "0.0");

            sysDetail.lng = DeviceClient.managementPrefs.getString("LONGITUDE", "0.0");

            reqData = new ReqDvcData();
            reqData.dvcDetail = dvcDetail;
            reqData.sysDetail = sysDetail;

            fwReq = new SBMFwDownloadDvcReq();
            // aver is always "stg" for this request.
            fwReq.aver = "stg";
            fwReq.ReqDvcData = reqData;

            xmlWriter = new StringWriter();
            // xmlPersister serializes the request object, and the resulting text becomes the
            // request body.
            screen.xmlPersister.write(fwReq, xmlWriter);
            reqXml = xmlWriter.toString();

            // Check mode builds the URL from two hiddenString parts, the environment part first;
            // otherwise the screen's downloadUrl is used.
            if (screen.fwCheckRequested)
            {
                waiter = screen.waiter;
                serviceUrl = waiter.hiddenString(DeviceClient.getEnvironmentSuffix()) + screen.waiter.hiddenString("");
            }
            else
                serviceUrl = screen.downloadUrl;

            String[] resp = new String[1];
            // callDeviceService returns an error code and writes the body to resp[0]. On failure
            // resp[0] is returned as the message; if it is null or empty, onPostExecute shows
            // "Download failed" instead.
            error[0] = screen.utils.callDeviceService(RequestType.REQ_TYPE_FW_DWN.getValue(), true, sysDetail.id, sysDetail.ts, serviceUrl, reqXml, 90000, resp);
            if (error[0] != 0)
            {
                screen.errorCode = error[0];
                return resp[0];
            }

            respXml = resp[0];
            // An empty body sets code 510 with an empty message, which onPostExecute also turns
            // into "Download failed".
            if (respXml.length() <= 0)
            {
                screen.errorCode = 510;
                return "";
            }

            // A response that does not parse to an object, or has no ResDvcData, sets code 510
            // with the message for error 999.
            SBMFwDownloadDvcRes fwRes = screen.xmlPersister.read(SBMFwDownloadDvcRes.class, respXml);
            if (fwRes == null)
            {
                screen.errorCode = 510;
                return RdServiceErrors.getErrorMessage(999);
            }

            ResDvcData resData = fwRes.resDvcData;
            if (resData == null)
            {
                screen.errorCode = 510;
                return RdServiceErrors.getErrorMessage(999);
            }

            // The code treats a result of 0 as still connected; any other result falls through to
            // code 518 below.
            if (MIDFingerL1Native.IsDeviceConnected(screen.scannerInfo.fd, "MFS110") == 0)
            {
                ErrInfo errInfo = resData.errInfo;
                if (errInfo != null)
                {
                    try
                    {
                        // The server message is posted only when both msg and link are non-empty.
                        // Any exception here is swallowed so the err check below still runs.
                        if (errInfo.msg != null)
                        {
                            if (!errInfo.msg.equals(""))
                            {
                                if (errInfo.link != null)
                                {
                                    if (!errInfo.link.equals(""))
                                        SBMUpdateActivity.postStatus(screen, errInfo.msg, screen.initialized);
                                }
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.getMessage();
                    }

                    // err "0" means success. Otherwise it is parsed as the errorCode, so err "12"
                    // with info "x" returns "12 :: x". A non-numeric err throws into the outer
                    // catch and gives 511.
                    if (!errInfo.err.equals("0"))
                    {
                        screen.errorCode = Integer.parseInt(errInfo.err);
                        return errInfo.err + " :: " + errInfo.info;
                    }
                }

                // The firmware details are kept on the screen for later use.
                screen.sbmFirmware = resData.sbmfw;

                // Reads the firmware version stored for this serial number, which serves as the
                // device's current version.
                String fwVer = screen.utils.getFwValue(screen.scannerInfo.serialNo);

                // With no sbmfw in the response, the method returns "" and leaves errorCode as it
                // was.
                if (screen.sbmFirmware != null)
                {
                    screen.runOnUiThread(new DelayedActionRunnable(screen, 0));

                    try
                    {
                        // Versions are compared as integers: server "12" against device "10"
                        // starts the update, and "10" against "10" reports the device as updated.
                        // Either value being non-numeric gives code 511.
                        int serverFwVer = Integer.parseInt(screen.sbmFirmware.csbmfwver);

                        // version currently on the device
                        int deviceFwVer = Integer.parseInt(fwVer);

                        if (serverFwVer > deviceFwVer)
                        {
                            // Check mode never switches to the bootloader; it only compares
                            // versions.
                            if (!screen.fwCheckRequested)
                            {
                                screen.verificationMessage = "Device will restarted, kindly allow usb permission.";
                                screen.runOnUiThread(new MessageShowRunnable(screen, screen.verificationMessage, 0));

                                // Puts the device into bootloader mode. A non-zero result is
                                // logged and posted as a status, then stored as errorCode with an
                                // empty message.
                                error[0] = MIDFingerL1Native.SetBootLoader();
                                if (error[0] != 0)
                                {
                                    screen.utils.writeInfoLog("SBMUpdateActivity.SetBootLoader.Error :: " + error[0]);
                                    screen.runOnUiThread(new DelayedActionRunnable(screen, 0));
                                    SBMUpdateActivity.postStatus(screen, RdServiceErrors.getErrorMessage(error[0]), true);

                                    screen.errorCode = error[0];
                                    return "";
                                }

                                screen.runOnUiThread(new DelayedActionRunnable(screen, 0));
                                screen.verificationMessage = "Device will restarted, kindly allow usb permission.";
                                screen.runOnUiThread(new MessageShowRunnable(screen, screen.verificationMessage, 0));

                                // Setting errorCode to 0 explicitly lets onPostExecute go on to
                                // the verification step.
                                screen.errorCode = 0;
                            }
                        }
                        else
                        {
                            // When the version is not newer, the status is posted; the progress is
                            // dismissed only outside check mode.
                            SBMUpdateActivity.postStatus(screen, "Device is Updated", true);

                            if (!screen.fwCheckRequested)
                                screen.dismissProgress();
                        }
                    }
                    catch (NumberFormatException ex)
                    {
                        screen.utils.writeInfoLog("SBMUpdateActivity.SBMDownload.Error :: " + ex);
                        screen.errorCode = 511;
                    }
                }

                // Success returns an empty message; onPostExecute decides what to do from
                // errorCode alone.
                return "";
            }

            screen.errorCode = 518;
            return "Device not connected";
        }
        catch (Exception ex)
        {
            // The screen is cast again here because the local may not have been assigned when the
            // exception was thrown.
            screen = (SBMUpdateActivity) activity;

            DeviceClient deviceContext = screen.utils;
            deviceContext.writeInfoLog("SBMUpdateActivity.SBMDownload.Error :: " + ex);

            String message = ex.getMessage();
            // A certificate chain failure is matched case-insensitively and shown as a date and
            // time problem. Every path in this catch sets code 511.
            if (message != null && message.toLowerCase().contains("chain validation failed"))
            {
                SBMUpdateActivity.postStatus(screen, "Please sync date time.", screen.initialized);
                screen.errorCode = 511;
                return "Please sync date time.";
            }
            else
            {
                deviceContext = screen.utils;
                ErrorLogger.logError("Error while get register details :: ", ex, deviceContext);
                screen.errorCode = 511;

                String err = ErrorLogger.format("Error: ", ex);
                // Any formatted error mentioning SSLException is replaced with a message saying
                // the server cannot be reached.
                if (err.contains("SSLException"))
                    err = "Management server not reachable.";

                return err;
            }
        }
    }

    @Override
    public final void onPreExecute()
    {
        try
        {
            // taskState is 1 while the task runs and set to 2 in onPostExecute.
            FingerprintUtils.taskState = 1;

            // The dialog cannot be cancelled by touch or Back, so it stays up while the device is
            // being checked.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            progressDialog.messageText.setText("Please wait, Device is verifying, please do not disconnect device.");
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }
    }

    @Override
    public final void onPostExecute(String errorMessage)
    {
        SBMUpdateActivity screen;

        try
        {
            // Dismissal is guarded and any exception is swallowed, so taskState and the result
            // handling below always run.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }

        FingerprintUtils.taskState = 2;

        screen = (SBMUpdateActivity) activity;

        // On any error, the message (or "Download failed" when it is empty) is posted, progress is
        // dismissed, and verification never starts.
        if (screen.errorCode != 0)
        {
            if (errorMessage == null || errorMessage.isEmpty())
                errorMessage = "Download failed";
            SBMUpdateActivity.postStatus(screen, errorMessage, true);
            screen.dismissProgress();
            return;
        }

        screen.runOnUiThread(new DelayedActionRunnable(screen, 0));
        screen.verificationMessage = "Device verification is in progress. Please do not disconnect the device (651).";
        screen.runOnUiThread(new MessageShowRunnable(screen, screen.verificationMessage, 0));

        // Check mode sends a broadcast limited to one package; only receivers holding the named
        // permission get it.
        if (screen.fwCheckRequested)
        {
            Intent serialUpdate = new Intent("com.rentevan.l1.rdservice.serial.UPDATE");
            serialUpdate.setPackage("com.rentevan.mfs110.rdservice");
            screen.utils.appContext.sendBroadcast(serialUpdate, "com.rentevan.mfs110.rdservice.permission.signature");
        }
        else
        {
            // Otherwise the current time is recorded, and the runnable with code 12 is posted
            // after 60000 milliseconds on a Handler bound to the calling thread's looper.
            CaptureSettings.timeoutMillis = System.currentTimeMillis();

            Handler initSerialTimer = new Handler();
            initSerialTimer.postDelayed(new ScreenUpdateRunnable(12, this), 60000);
        }
    }
}
