package app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import android.support.v4.media.session.MultiRoleObject;

import androidx.activity.b_2;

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

    public SbmUpdateTask(SBMUpdateActivity activity, SBMUpdateActivity context)
    {
        this.activity = activity;
        progressDialog = new MessageDialog(context, 2);
    }

    @Override
    public final String doInBackground()
    {
        MultiRoleObject springTag;
        DeviceClient deviceClient;
        DvcDetail dvcDetail;
        SysDetail sysDetail;
        ReqDvcData reqData;
        SBMFwDownloadDvcReq fwReq;
        StringWriter xmlWriter;
        String reqXml;
        String serviceUrl;
        String respXml;
        SBMUpdateActivity gate;

        try
        {
            gate = (SBMUpdateActivity) activity;
            gate.scannerInfo = gate.fwClient.getConnectedScannerInfo();

            if (gate.fwCheckRequested)
            {
                gate.scannerInfo = new ScannerInfo();
                gate.scannerInfo.make = "MANTRA";
                gate.scannerInfo.fwver = "00";
                gate.scannerInfo.level = "L1";
                gate.scannerInfo.model = "MFS110";
                gate.scannerInfo.serialNo = SBMUpdateActivity.statusText;
                gate.scannerInfo.fd = gate.deviceId;

                try
                {
                    gate.scannerInfo.pcbno = gate.getIntent().getStringExtra("pcb");
                }
                catch (Exception ex)
                {
                    ex.getMessage();
                }
            }
            else if (gate.scannerInfo == null || gate.scannerInfo.fd == 0)
            {
                gate.errorCode = 518;
                return "Device not connected";
            }
            else
                SBMUpdateActivity.statusText = gate.scannerInfo.serialNo;

            dvcDetail = new DvcDetail();
            dvcDetail.level = "L1";

            if (gate.initialized)
                gate.fwClient.resetDeviceConfigInitTime();

            dvcDetail.sr = gate.scannerInfo.serialNo;
            dvcDetail.make = gate.scannerInfo.make;
            dvcDetail.model = gate.scannerInfo.model;
            dvcDetail.fwver = gate.scannerInfo.fwver;
            dvcDetail.sbmfwver = gate.scannerInfo.sbmfwver;
            dvcDetail.pcbno = gate.scannerInfo.pcbno;

            int[] error = new int[1];

            if (gate.fwCheckRequested)
            {
                dvcDetail.pchCert = DeviceClient.getFwPchCertificate(error);
                gate.utils.writeInfoLog("SBMUpdateActivity.FWGetPCHCertificate.Error :: " + error[0]);
            }
            else
            {
                dvcDetail.pchCert = DeviceClient.getPchCertificate(error);
                gate.utils.writeInfoLog("SBMUpdateActivity.GetPCHCertificate.Error :: " + error[0]);
            }

            if (error[0] != 0)
            {
                gate.errorCode = error[0];
                return MIDFingerL1Native.GetErrDescription(error[0]);
            }

            sysDetail = new SysDetail();

            deviceClient = gate.utils;
            sysDetail.id = deviceClient.getAndroidId();

            if (sysDetail.id.length() == 0)
            {
                gate.errorCode = 517;
                return "Device IMEI not found.";
            }

            sysDetail.ts = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            sysDetail.os = DeviceClient.getAndroidCodename();
            sysDetail.osv = Build.VERSION.RELEASE;

            sysDetail.osb = DeviceClient.getCpuAbi();

            sysDetail.osd = "";

            sysDetail.osu = "";

            springTag = gate.waiter;

            String mac = DeviceClient.getMacAddress(springTag.hiddenString(""));

            if (mac == null)
                mac = "";

            sysDetail.mac = mac.contains(":") ? mac.replace(":", "") : mac;

            deviceClient = gate.utils;
            springTag = gate.waiter;

            String cid = "";
            try
            {
                cid = Settings.Secure.getString(deviceClient.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            catch (Exception ignored) { }

            sysDetail.cid = cid;

            sysDetail.lip = DeviceClient.getLocalIpAddress();

            sysDetail.pip = gate.utils.getPublicIp().trim();

            sysDetail.other = DeviceClient.getSystemInfo();
            sysDetail.osId = springTag.hiddenString("");

            sysDetail.rdsVer = "1.3.0";

            sysDetail.rdsID = springTag.hiddenString("");

            sysDetail.lat = DeviceClient.managementPrefs.getString("LATITUDE", "0.0");

            sysDetail.lng = DeviceClient.managementPrefs.getString("LONGITUDE", "0.0");

            reqData = new ReqDvcData();
            reqData.dvcDetail = dvcDetail;
            reqData.sysDetail = sysDetail;

            fwReq = new SBMFwDownloadDvcReq();
            fwReq.aver = "stg";
            fwReq.ReqDvcData = reqData;

            xmlWriter = new StringWriter();
            gate.xmlPersister.write(fwReq, xmlWriter);
            reqXml = xmlWriter.toString();

            if (gate.fwCheckRequested)
            {
                springTag = gate.waiter;
                serviceUrl = springTag.hiddenString(DeviceClient.getEnvironmentSuffix()) + gate.waiter.hiddenString("");
            }
            else
                serviceUrl = gate.downloadUrl;

            String[] resp = new String[1];
            error[0] = gate.utils.callDeviceService(RequestType.REQ_TYPE_FW_DWN.getValue(), true, sysDetail.id, sysDetail.ts, serviceUrl, reqXml, 90000, resp);
            if (error[0] != 0)
            {
                gate.errorCode = error[0];
                return resp[0];
            }

            respXml = resp[0];
            if (respXml.length() <= 0)
            {
                gate.errorCode = 510;
                return "";
            }

            SBMFwDownloadDvcRes fwRes = gate.xmlPersister.read(SBMFwDownloadDvcRes.class, respXml);
            if (fwRes == null)
            {
                gate.errorCode = 510;
                return RdServiceErrors.getErrorMessage(999);
            }

            ResDvcData resData = fwRes.resDvcData;
            if (resData == null)
            {
                gate.errorCode = 510;
                return RdServiceErrors.getErrorMessage(999);
            }

            if (MIDFingerL1Native.IsDeviceConnected(gate.scannerInfo.fd, "MFS110") == 0)
            {
                ErrInfo errInfo = resData.errInfo;
                if (errInfo != null)
                {
                    try
                    {
                        if (errInfo.msg != null)
                        {
                            if (!errInfo.msg.equals(""))
                            {
                                if (errInfo.link != null)
                                {
                                    if (!errInfo.link.equals(""))
                                        SBMUpdateActivity.postStatus(gate, errInfo.msg, gate.initialized);
                                }
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.getMessage();
                    }

                    if (!errInfo.err.equals("0"))
                    {
                        gate.errorCode = Integer.parseInt(errInfo.err);
                        return errInfo.err + " :: " + errInfo.info;
                    }
                }

                gate.sbmFirmware = resData.sbmfw;

                String fwVer = gate.utils.getFwValue(gate.scannerInfo.serialNo);

                if (gate.sbmFirmware != null)
                {
                    gate.runOnUiThread(new DelayedActionRunnable(gate, 0));

                    try
                    {
                        int serverFwVer = Integer.parseInt(gate.sbmFirmware.csbmfwver);

                        // version currently on the device
                        int deviceFwVer = Integer.parseInt(fwVer);

                        if (serverFwVer > deviceFwVer)
                        {
                            if (!gate.fwCheckRequested)
                            {
                                gate.verificationMessage = "Device will restarted, kindly allow usb permission.";
                                gate.runOnUiThread(new MessageShowRunnable(gate, gate.verificationMessage, 0));

                                error[0] = MIDFingerL1Native.SetBootLoader();
                                if (error[0] != 0)
                                {
                                    gate.utils.writeInfoLog("SBMUpdateActivity.SetBootLoader.Error :: " + error[0]);
                                    gate.runOnUiThread(new DelayedActionRunnable(gate, 0));
                                    SBMUpdateActivity.postStatus(gate, RdServiceErrors.getErrorMessage(error[0]), true);

                                    gate.errorCode = error[0];
                                    return "";
                                }

                                gate.runOnUiThread(new DelayedActionRunnable(gate, 0));
                                gate.verificationMessage = "Device will restarted, kindly allow usb permission.";
                                gate.runOnUiThread(new MessageShowRunnable(gate, gate.verificationMessage, 0));

                                gate.errorCode = 0;
                            }
                        }
                        else
                        {
                            SBMUpdateActivity.postStatus(gate, "Device is Updated", true);

                            if (!gate.fwCheckRequested)
                                gate.dismissProgress();
                        }
                    }
                    catch (NumberFormatException ex)
                    {
                        gate.utils.writeInfoLog("SBMUpdateActivity.SBMDownload.Error :: " + ex);
                        gate.errorCode = 511;
                    }
                }

                return "";
            }

            gate.errorCode = 518;
            return "Device not connected";
        }
        catch (Exception ex)
        {
            gate = (SBMUpdateActivity) activity;

            DeviceClient deviceContext = gate.utils;
            deviceContext.writeInfoLog("SBMUpdateActivity.SBMDownload.Error :: " + ex);

            String message = ex.getMessage();
            if (message != null && message.toLowerCase().contains("chain validation failed"))
            {
                SBMUpdateActivity.postStatus(gate, "Please sync date time.", gate.initialized);
                gate.errorCode = 511;
                return "Please sync date time.";
            }
            else
            {
                deviceContext = gate.utils;
                ErrorLogger.logError("Error while get register details :: ", ex, deviceContext);
                gate.errorCode = 511;

                String err = ErrorLogger.format("Error: ", ex);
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
            FingerprintUtils.taskState = 1;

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
        SBMUpdateActivity gate;

        try
        {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }

        FingerprintUtils.taskState = 2;

        gate = (SBMUpdateActivity) activity;

        if (gate.errorCode != 0)
        {
            if (errorMessage == null || errorMessage.isEmpty())
                errorMessage = "Download failed";
            SBMUpdateActivity.postStatus(gate, errorMessage, true);
            gate.dismissProgress();
            return;
        }

        gate.runOnUiThread(new DelayedActionRunnable(gate, 0));
        gate.verificationMessage = "Device verification is in progress. Please do not disconnect the device (651).";
        gate.runOnUiThread(new MessageShowRunnable(gate, gate.verificationMessage, 0));

        if (gate.fwCheckRequested)
        {
            DeviceClient deviceClient = gate.utils;

            Intent serialUpdate = new Intent("com.rentevan.l1.rdservice.serial.UPDATE");
            serialUpdate.setPackage("com.rentevan.mfs110.rdservice");
            deviceClient.appContext.sendBroadcast(serialUpdate, "com.rentevan.mfs110.rdservice.permission.signature");
        }
        else
        {
            CaptureSettings.timeoutMillis = System.currentTimeMillis();

            Handler initSerialTimer = new Handler();
            initSerialTimer.postDelayed(new b_2(12, this), 60000);
        }
    }
}
