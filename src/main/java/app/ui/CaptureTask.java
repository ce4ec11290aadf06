/*
 * Runs one fingerprint capture through the MIDFingerL1Native library and hands the resulting PID
 * data XML, or an error response, to the activity's handler. The constructor registers the task as
 * the native callback, so while run() blocks in AutoCapture the library calls back into
 * CaptureCallback and FingerStatusCallback to update the screen and log device events. run()
 * builds the DynamicBlock from the demo, OTP, pin and wadh inputs, picks the ISO template format
 * and capture thresholds from the system config, sets the scanner clock, then captures. Failing
 * native results and error codes inside the returned PID data are mostly mapped to response codes
 * 700, 730 or 740, some after uninitializing the device, and the finally block clears the preview
 * flag and finishes the capture.
 */
package app.ui;

import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.ResultRunnable;

import app.device.CaptureSettings;
import app.device.DeviceClient;
import app.device.RdServiceErrors;
import app.util.FingerprintUtils;

import com.rentevan.core.rdservice.model.capture.PidData;
import com.rentevan.core.rdservice.model.capture.Resp;
import com.rentevan.core.rdservice.model.other.ScannerInfo;
import com.rentevan.core.rdservice.model.uid.Demo;
import com.rentevan.mfs110.rdservice.R;
import com.rentevan.midfingerl1.CaptureData;
import com.rentevan.midfingerl1.DynamicBlock;
import com.rentevan.midfingerl1.MIDFingerL1Native;
import com.rentevan.midfingerl1.enums.FingerPosition;
import com.rentevan.midfingerl1.enums.IsoFormat;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Text and finger-position updates raised from the native callbacks are posted through
 * activity.runOnUiThread rather than made directly.
 */
public final class CaptureTask implements Runnable, MIDFingerL1Native.Callback {

    /**
     * Passed unchanged to AutoCapture together with the DynamicBlock; this class never reads its
     * bytes itself.
     */
    public final byte[] sessionKey;
    /**
     * Serialized to XML with Simple XML for the DynamicBlock's m_demo field; its pv.pin, when
     * present, also feeds the Pv element that run() builds.
     */
    public final Demo demo;
    /**
     * Sizes the CaptureData array copied from the activity's finger captures and is the first
     * AutoCapture argument; the activity's list must hold at least this many entries for the copy
     * loop.
     */
    public final int captureCount;
    /**
     * run() treats every value other than 0 and 1 as the combined FMR-FIR case when it chooses the
     * ISO format.
     */
    public final int captureType; // 0: FMR, 1: FIR, 2: FMR-FIR
    public final int captureMode;
    /**
     * Copied into the DynamicBlock as m_pidVer; the RD service version beside it is fixed instead.
     */
    public final String pidVersion;
    /**
     * Widened from the constructor's int argument and passed to AutoCapture unchanged.
     */
    public final long timeout;

    /**
     * Supplies the system and device config, the finger captures, the handler that receives the
     * result XML, and the retryCount shared with CaptureCallback.
     */
    public final RDServiceActivity activity;

    // List of Finger Positions
    public final List fingerPositions;

    /**
     * Not final because run() replaces a null OTP with an empty string before building the Pv
     * element.
     */
    public String otp;
    /**
     * Copied to m_wadh only when non-empty; null and empty both give an empty m_wadh.
     */
    public final String wadh;
    /**
     * Shared by the two callbacks: CaptureCallback sets it from the library's finger number and
     * FingerStatusCallback reads it to name the finger in the prompt. It starts at 0, the first
     * listed position.
     */
    public int fingerIndex;

    /**
     * fingerPositions must hold String names, because both callbacks cast its elements to String
     * before use.
     */
    public CaptureTask(RDServiceActivity activity, int captureCount, int captureType, int captureMode,
                       String pidVersion, int timeout, String otp, String wadh, ArrayList fingerPositions,
                       Demo demo, byte[] sessionKey) {

        this.activity = activity;
        this.captureCount = captureCount;
        this.captureType = captureType;
        this.captureMode = captureMode;
        this.pidVersion = pidVersion;
        this.timeout = timeout;
        this.otp = otp;
        this.wadh = wadh;
        this.fingerPositions = fingerPositions;
        this.demo = demo;
        this.sessionKey = sessionKey;
        this.fingerIndex = 0;

        MIDFingerL1Native.RegisterCallback(this);

    }

    /**
     * Handles prompt and result codes from the native capture. A finger prompt only moves the
     * finger index and returns; a 0 result, a timeout or a quality failure hands a raw resource to
     * startCaptureTask; an improper placement shows an error text and may send one device log.
     * Each exception is caught and dropped, so none leaves the callback.
     */
    @Override
    public final void CaptureCallback(int returnVal, int resultLength) {
        if (returnVal == MIDFingerL1Native.MIDFINGER_I_PUT_FINGER) {
            try {
                // resultLength is read as a 1-based finger number and clamped to the last listed
                // position. With two positions, 1 gives index 0, and 3 gives 2, clamped to 1; 0
                // gives -1, whose get throws and is swallowed below.
                fingerIndex = resultLength - 1;
                if (fingerIndex >= fingerPositions.size()) {
                    fingerIndex = fingerPositions.size() - 1;
                }
                // Hands the finger name, with the fixed first element "3", to
                // FingerPositionUpdater on the UI thread.
                String[] args = {"3", (String) fingerPositions.get(fingerIndex)};
                activity.runOnUiThread(new FingerPositionUpdater(this, args, 0));
            } catch (Exception e) {
                e.getMessage();
            }
            // Returning here keeps a prompt code out of the result handling below.
            return;
        }

        try {
            // A return value of 0 passes the finger_snap raw resource to startCaptureTask; the
            // timeout and quality-barrier codes pass longbeep instead.
            if (returnVal == 0) {
                RDServiceActivity.startCaptureTask(activity, R.raw.finger_snap);
                return;
            }
            if (returnVal == MIDFingerL1Native.MID_FINGER_L1_CAPTURE_TIMEOUT || returnVal == MIDFingerL1Native.QUALITY_BARRIER_FAILED) {
                RDServiceActivity.startCaptureTask(activity, R.raw.longbeep);
                return;
            }
            // Shows the library's message for this code through a ResultRunnable with the same
            // first argument 10 that FingerStatusCallback uses for its prompt.
            if (returnVal == MIDFingerL1Native.USER_PLACE_FINGER_PROPERLY) {
                String errorMessage = RdServiceErrors.getErrorMessage(MIDFingerL1Native.USER_PLACE_FINGER_PROPERLY);
                try {
                    activity.runOnUiThread(new ResultRunnable(activity, 10, errorMessage));
                } catch (Exception e) {
                    e.getMessage();
                }

                // The device log is only sent on the first occurrence
                if (activity.retryCount == 0) {
                    // The log goes out only when a positive log interval is configured and the
                    // finger-type list contains "67", using the model and serial number from the
                    // activity's scanner info.
                    if (DeviceClient.getLogInterval().intValue() > 0) {
                        if (DeviceClient.getFingerTypes().contains("67")) {
                            ScannerInfo scannerInfo = activity.scannerInfo;
                            activity.appState.sendDeviceLog(activity.deviceManager, scannerInfo.model,
                                    scannerInfo.serialNo, "67", "2");
                        }
                    }
                    // retryCount is bumped whether or not a log was sent, so later placement
                    // errors in the same capture skip this block until run() resets it to 0.
                    activity.retryCount++;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The body is empty, so device notifications from the library have no effect on this task.
     */
    @Override
    public final void DeviceCallback(String info, int code) {
    }

    /**
     * Prompts for the finger at fingerIndex, as last set by CaptureCallback; the status, quality,
     * position, coordinate and count arguments are not used.
     */
    @Override
    public final void FingerStatusCallback(int status, int quality, int position, int x, int y, int count) {
        try {
            String currentFinger = (String) this.fingerPositions.get(this.fingerIndex);

            String fingerName;

            // The comparison ignores case, so a stored "unknown" or "UNKNOWN" both give "any
            // finger".
            if (currentFinger.equalsIgnoreCase(FingerPosition.UNKNOWN.name())) {
                fingerName = "any finger";
            } else {
                // Underscores become spaces and the name is lower-cased, so a stored "RIGHT_INDEX"
                // gives "Place right index finger on scanner".
                fingerName = currentFinger.replaceAll("_", " ").toLowerCase() + " finger";
            }

            String uiMessage = "Place " + fingerName + " on scanner";

            try {
                activity.runOnUiThread(new ResultRunnable(activity, 10, uiMessage));
            } catch (Exception e) {
                e.getMessage();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Blocks in AutoCapture for the whole capture, then ends by handing a PID data XML string,
     * success or error, to activity.handler with what set to 0.
     */
    @Override
    public final void run() {
        RDServiceActivity activity = this.activity;
        // One Message is reused by whichever result path runs. handleMessage is called directly,
        // so the handler code runs on this thread instead of being queued.
        Message message = new Message();
        try {
            // The preview flag stays set only for the capture itself: it is cleared right after
            // AutoCapture returns and again in finally, which covers exceptions.
            CaptureSettings.usePreview = true;

            // getSysConfig is called again for each setting read below rather than cached in a
            // local.
            String dpId = RDServiceActivity.getSysConfig(activity).dpId;
            String rdsIdValue = RDServiceActivity.getSysConfig(activity).rdsId;

            DynamicBlock dynamicBlock = new DynamicBlock();

            // A null demo, or one that fails to serialize, leaves m_demo as an empty string.
            if (this.demo != null) {
                try {
                    Serializer serializer = new Persister();
                    StringWriter writer = new StringWriter();
                    serializer.write(demo, writer);
                    dynamicBlock.m_demo = writer.toString();
                } catch (Exception e) {
                    e.getMessage();
                    dynamicBlock.m_demo = "";
                }
            } else {
                dynamicBlock.m_demo = "";
            }

            String defaultPin = "";
            // A null demo or pv throws here, and the empty catch keeps the empty pin.
            try {
                defaultPin = demo.pv.pin;
            } catch (Exception e) {
            }

            // The field is normalized too, because the Pv builder below reads this.otp rather than
            // this local.
            String extractedOtp = this.otp;
            if (extractedOtp == null) {
                extractedOtp = "";
            }
            this.otp = extractedOtp;

            String pvXml;
            // The Pv element is built only when there is an OTP or a pin; with neither, m_pv is
            // empty. For otp 123456 and pin 111111 it reads <Pv otp="123456" pin="111111"/>, and
            // with only the pin it reads <Pv pin="111111"/>.
            if (extractedOtp.length() > 0 || defaultPin.length() > 0) {
                StringBuilder pvBuilder = new StringBuilder();

                if (this.otp.length() > 0) {
                    pvBuilder.append("<Pv otp=\"");
                    pvBuilder.append(escapeXmlAttribute(this.otp));
                    pvBuilder.append("\"");
                } else {
                    pvBuilder.append("<Pv");
                }

                if (defaultPin.length() > 0) {
                    pvBuilder.append(" pin=\"");
                    pvBuilder.append(escapeXmlAttribute(defaultPin));
                    pvBuilder.append("\"");
                }

                pvBuilder.append("/>");
                pvXml = pvBuilder.toString();
            } else {
                pvXml = "";
            }

            String wadh = this.wadh;
            if (wadh != null) {
                if (wadh.length() > 0) {
                    dynamicBlock.m_wadh = this.wadh;
                } else {
                    dynamicBlock.m_wadh = "";
                }
            } else {
                dynamicBlock.m_wadh = "";
            }

            dynamicBlock.m_pv = pvXml;
            dynamicBlock.m_pidVer = this.pidVersion;
            dynamicBlock.m_rdsId = rdsIdValue;
            dynamicBlock.m_rdsVer = "1.3.0";
            dynamicBlock.m_dpId = dpId;

            // The native call writes its PID data XML into this 204800-byte (200 KiB) buffer and
            // reports the used length in outputLength[0], a one-element array acting as an out
            // parameter.
            byte[] outputBuffer = new byte[204800];
            int[] outputLength = new int[1];

            // Copies the first captureCount entries of the activity's finger captures, in order,
            // into the array AutoCapture receives.
            CaptureData[] captureDataArr = new CaptureData[this.captureCount];
            for (int i = 0; i < this.captureCount; i++) {
                captureDataArr[i] = (CaptureData) RDServiceActivity.getFingerCaptures(activity).get(i);
            }

            // FMR_2005 is only the starting choice; each branch below sets isoFormatValue again.
            IsoFormat isoFormat = IsoFormat.FMR_2005;
            int isoFormatValue = isoFormat.getValue();

            // FMR only: the format is 2011 unless fmrtype is null or exactly "2005", so null gives
            // FMR_2005 and "2011" gives FMR_2011.
            if (this.captureType == 0) {
                if (RDServiceActivity.getSysConfig(activity).fmrtype != null
                        && !RDServiceActivity.getSysConfig(activity).fmrtype.equals("2005")) {
                    isoFormat = IsoFormat.FMR_2011;
                }
                isoFormatValue = isoFormat.getValue();
            } else if (this.captureType == 1) {
                if (RDServiceActivity.getSysConfig(activity).firtype != null) {
                    if (RDServiceActivity.getSysConfig(activity).firtype.equals("2005")) {
                        isoFormat = IsoFormat.FIR_2005;
                    } else {
                        isoFormat = IsoFormat.FIR_2011;
                    }
                } else {
                    isoFormat = IsoFormat.FIR_2005;
                }
                isoFormatValue = isoFormat.getValue();
            } else if (RDServiceActivity.getSysConfig(activity).firtype == null) {
                isoFormatValue = IsoFormat.FMR_2005_FIR_2005.getValue();
            } else {
                // The exact pairs 2005/2005, 2005/2011 and 2011/2011 map to their own formats;
                // every other pair falls to FMR_2011_FIR_2005, for example fmrtype "2011" with
                // firtype "2005", and also "2005" with a firtype that is neither value.
                if (RDServiceActivity.getSysConfig(activity).fmrtype.equals("2005")
                        && RDServiceActivity.getSysConfig(activity).firtype.equals("2005")) {
                    isoFormat = IsoFormat.FMR_2005_FIR_2005;
                } else if (RDServiceActivity.getSysConfig(activity).fmrtype.equals("2005")
                        && RDServiceActivity.getSysConfig(activity).firtype.equals("2011")) {
                    isoFormat = IsoFormat.FMR_2005_FIR_2011;
                } else if (RDServiceActivity.getSysConfig(activity).fmrtype.equals("2011")
                        && RDServiceActivity.getSysConfig(activity).firtype.equals("2011")) {
                    isoFormat = IsoFormat.FMR_2011_FIR_2011;
                } else {
                    isoFormat = IsoFormat.FMR_2011_FIR_2005;
                }
                isoFormatValue = isoFormat.getValue();
            }

            // The upper threshold defaults to 60. Missing or empty text keeps it, unparsable text
            // keeps it because the catch is empty, and a parsed value of zero or less is reset:
            // "75" gives 75, "abc" and "-5" give 60.
            String upperThresholdText = RDServiceActivity.getSysConfig(activity).UpperThresold;

            int upperThreshold = 60;

            if (upperThresholdText != null && !RDServiceActivity
                    .getSysConfig(activity).UpperThresold.isEmpty()) {
                try {
                    upperThreshold = Integer.parseInt(RDServiceActivity
                            .getSysConfig(activity).UpperThresold);
                } catch (NumberFormatException e) {
                }
                if (upperThreshold <= 0) {
                    upperThreshold = 60;
                }
            }

            // Same rules for the lower threshold with 30 as default, so "0" gives 30 and "40"
            // gives 40. The two thresholds are not checked against each other.
            String lowerThresholdText = RDServiceActivity.getSysConfig(activity).LowerThresold;

            int lowerThresholdValue = 30;
            if (lowerThresholdText != null && !RDServiceActivity
                    .getSysConfig(activity).LowerThresold.isEmpty()) {
                try {
                    lowerThresholdValue = Integer.parseInt(RDServiceActivity
                            .getSysConfig(activity).LowerThresold);
                } catch (NumberFormatException ignored) {
                }

                if (lowerThresholdValue <= 0) {
                    lowerThresholdValue = 30;
                }
            }

            // The frame cache value is kept only from 3 to 10 and otherwise falls back to 3: "2"
            // and "11" give 3, "7" gives 7, and unparsable text keeps 3.
            String frameCacheText = RDServiceActivity
                    .getSysConfig(activity).FrameCach;

            int frameCachValue = 3;
            if (frameCacheText != null && !RDServiceActivity
                    .getSysConfig(activity).FrameCach.isEmpty()) {
                try {
                    frameCachValue = Integer
                            .parseInt(RDServiceActivity.getSysConfig(activity).FrameCach);
                } catch (NumberFormatException ignored) {
                }
                if (frameCachValue <= 2 || frameCachValue >= 11) {
                    frameCachValue = 3;
                }
            }

            // With no setparam, DeviceClient.setRtcTimeNow sets the scanner clock; with one, its
            // bytes in the platform default charset go to SetRTCTime together with the current
            // local time.
            String setparam = activity.deviceConfig.setparam;
            if (setparam == null || setparam.isEmpty()) {
                // nativeCallActive is raised just before each native device call in this method
                // and lowered after it returns.
                DeviceClient.nativeCallActive = true;
                DeviceClient.setRtcTimeNow();
                DeviceClient.nativeCallActive = false;
            } else {
                try {
                    DeviceClient.nativeCallActive = true;

                    byte[] setparamBytes = activity.deviceConfig.setparam.getBytes();

                    DeviceClient.sleepMillis(50);

                    // Locale.ENGLISH keeps the formatted text independent of the device locale;
                    // the pattern gives the date, a literal T, the time and the zone offset.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ssZZZZZ", Locale.ENGLISH);
                    Calendar calendar = Calendar.getInstance();
                    MIDFingerL1Native.SetRTCTime(dateFormat.format(calendar.getTime()), setparamBytes);

                    DeviceClient.nativeCallActive = false;
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }

            // The same 50 ms pause used before SetRTCTime precedes the capture call.
            DeviceClient.sleepMillis(50);
            DeviceClient.nativeCallActive = true;
            // retryCount is reset so CaptureCallback can send its single placement log for this
            // capture.
            activity.retryCount = 0;
            // Start auto-capture now
            int captureResult = MIDFingerL1Native.AutoCapture(captureCount, upperThreshold, captureType,
                    isoFormatValue, lowerThresholdValue, frameCachValue, captureDataArr, captureMode, timeout,
                    dynamicBlock, sessionKey, outputBuffer, outputLength);
            DeviceClient.nativeCallActive = false;
            CaptureSettings.usePreview = false;

            android.os.Handler handler = activity.handler;

            // On a non-zero return the output buffer is not read. Every such result passes the
            // longbeep resource to startCaptureTask; the codes below are mapped to 700, 730 or 740
            // with a device notification, and any other code reaches createRespFromCode unchanged.
            if (captureResult != 0) {
                RDServiceActivity.startCaptureTask(activity, R.raw.longbeep);

                if (captureResult == MIDFingerL1Native.MID_FINGER_L1_CAPTURE_TIMEOUT) {
                    String errorMsg = RdServiceErrors.getErrorMessage(700);
                    DeviceClient.notifyDeviceEvent(activity, errorMsg);
                    captureResult = 700;
                } else if (captureResult == MIDFingerL1Native.CAPTURE_STOP_IN_PROGRESS || captureResult == MIDFingerL1Native.CAPTURE_STOP) {
                    String errorMsg = RdServiceErrors.getErrorMessage(730);
                    DeviceClient.notifyDeviceEvent(activity, errorMsg);
                    captureResult = 730;
                } else if (captureResult == -1610 || captureResult == MIDFingerL1Native.FAILED_TO_UINIT_DEVICE) {
                    String errorMsg = RdServiceErrors.getErrorMessage(740);
                    DeviceClient.notifyDeviceEvent(activity, errorMsg);
                    captureResult = 740;
                } else if (captureResult == MIDFingerL1Native.EMPTY_MODEL_RECEIVED || captureResult == MIDFingerL1Native.MODEL_LOAD_FAILED) {
                    String errorMsg = RdServiceErrors.getErrorMessage(740);
                    DeviceClient.notifyDeviceEvent(activity, errorMsg);
                    MIDFingerL1Native.UninitDevice();
                    RDServiceActivity.getDeviceManager(activity).resetScannerFileDescriptor();
                    captureResult = 740;
                }
                // Generate PID data XML with error response and send it
                Resp resp = RDServiceActivity.createRespFromCode(captureResult);
                // createRespFromCode builds the Resp and buildPidDataXml turns it into the XML
                // string the handler receives; what is 0 on every message this class sends.
                message.what = 0;
                message.obj = activity.buildPidDataXml(resp);
                handler.handleMessage(message);
                return;
            }

            // Success case: extract captured data and deserialize
            byte[] resultData = new byte[outputLength[0]];
            System.arraycopy(outputBuffer, 0, resultData, 0, outputLength[0]);
            String xml = new String(resultData);

            Serializer serializer = new Persister();
            PidData pidData = new PidData();

            try {
                // A non-strict read, so XML elements and attributes without a matching PidData
                // field do not fail the parse; any exception leaves pidData null.
                pidData = serializer.read(PidData.class, xml, false);
            } catch (Exception e) {
                e.getMessage();
                pidData = null;
            }

            // Error codes inside the returned PID data are compared one by one as strings. A
            // handled code replaces the whole PID data with a fresh response for captureResult; an
            // unhandled one falls through to the generic path below. An exception here, for
            // example from sending a device log, is swallowed and also falls through.
            if (pidData != null && pidData.resp != null && pidData.resp.errCode != null) {
                try {
                    // Set when the error code ends the capture with a mapped response
                    boolean handled = false;

                    // These two codes uninitialize the device and reset the file descriptor but
                    // leave handled false, so the generic path below reports them as 730 inside
                    // the received PID data.
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.FAILED_TO_START_CAPTURE))
                            || pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.START_CAPTURE_FAILED))) {
                        MIDFingerL1Native.UninitDevice();
                        RDServiceActivity.getDeviceManager(activity).resetScannerFileDescriptor();
                    }
                    // The init and block-device failures that follow share one shape: send a
                    // device log under their own finger-type code when logging is enabled and that
                    // code is listed, uninitialize the device, reset the file descriptor, and
                    // answer 730.
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.FAILED_TO_INIT_BD_ERROR))) {
                        if (DeviceClient.getLogInterval().intValue() > 0) {
                            if (DeviceClient.getFingerTypes().contains("66")) {
                                RDServiceActivity.getAppState(activity).sendDeviceLog(RDServiceActivity.getDeviceManager(activity),
                                        RDServiceActivity.getScannerInfo(activity).model,
                                        RDServiceActivity.getScannerInfo(activity).serialNo, "66", "2");
                            }
                        }
                        MIDFingerL1Native.UninitDevice();
                        RDServiceActivity.getDeviceManager(activity).resetScannerFileDescriptor();
                        captureResult = 730;
                        handled = true;
                    }
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.FAILED_TO_INIT_BLOCK_DEVICE_MODEL))) {
                        if (DeviceClient.getLogInterval().intValue() > 0) {
                            if (DeviceClient.getFingerTypes().contains("72")) {
                                RDServiceActivity.getAppState(activity).sendDeviceLog(RDServiceActivity.getDeviceManager(activity),
                                        RDServiceActivity.getScannerInfo(activity).model,
                                        RDServiceActivity.getScannerInfo(activity).serialNo, "72", "2");
                            }
                        }
                        MIDFingerL1Native.UninitDevice();
                        RDServiceActivity.getDeviceManager(activity).resetScannerFileDescriptor();
                        captureResult = 730;
                        handled = true;
                    }
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.FAILED_TO_INIT_BLOCK_DEVICE_CAPTOUCH_PROXY))) {
                        if (DeviceClient.getLogInterval().intValue() > 0) {
                            if (DeviceClient.getFingerTypes().contains("74")) {
                                RDServiceActivity.getAppState(activity).sendDeviceLog(RDServiceActivity.getDeviceManager(activity),
                                        RDServiceActivity.getScannerInfo(activity).model,
                                        RDServiceActivity.getScannerInfo(activity).serialNo, "74", "2");
                            }
                        }
                        MIDFingerL1Native.UninitDevice();
                        RDServiceActivity.getDeviceManager(activity).resetScannerFileDescriptor();
                        captureResult = 730;
                        handled = true;
                    }
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.FAILED_TO_INIT_BLOCK_DEVICE_OPEN_PRISM))) {
                        if (DeviceClient.getLogInterval().intValue() > 0) {
                            if (DeviceClient.getFingerTypes().contains("76")) {
                                RDServiceActivity.getAppState(activity).sendDeviceLog(RDServiceActivity.getDeviceManager(activity),
                                        RDServiceActivity.getScannerInfo(activity).model,
                                        RDServiceActivity.getScannerInfo(activity).serialNo, "76", "2");
                            }
                        }
                        MIDFingerL1Native.UninitDevice();
                        RDServiceActivity.getDeviceManager(activity).resetScannerFileDescriptor();
                        captureResult = 730;
                        handled = true;
                    }
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.FAILED_TO_INIT_BLOCK_DEVICE_IR1_VOLTAGE))) {
                        if (DeviceClient.getLogInterval().intValue() > 0) {
                            if (DeviceClient.getFingerTypes().contains("78")) {
                                RDServiceActivity.getAppState(activity).sendDeviceLog(RDServiceActivity.getDeviceManager(activity),
                                        RDServiceActivity.getScannerInfo(activity).model,
                                        RDServiceActivity.getScannerInfo(activity).serialNo, "78", "2");
                            }
                        }
                        MIDFingerL1Native.UninitDevice();
                        RDServiceActivity.getDeviceManager(activity).resetScannerFileDescriptor();
                        captureResult = 730;
                        handled = true;
                    }
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.FAILED_TO_INIT_BLOCK_DEVICE_IR2_VOLTAGE))) {
                        if (DeviceClient.getLogInterval().intValue() > 0) {
                            if (DeviceClient.getFingerTypes().contains("81")) {
                                RDServiceActivity.getAppState(activity).sendDeviceLog(RDServiceActivity.getDeviceManager(activity),
                                        RDServiceActivity.getScannerInfo(activity).model,
                                        RDServiceActivity.getScannerInfo(activity).serialNo, "81", "2");
                            }
                        }
                        MIDFingerL1Native.UninitDevice();
                        RDServiceActivity.getDeviceManager(activity).resetScannerFileDescriptor();
                        captureResult = 730;
                        handled = true;
                    }
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.FAILED_TO_INIT_BLOCK_DEVICE_IR1_IR2_RATIO))) {
                        if (DeviceClient.getLogInterval().intValue() > 0) {
                            if (DeviceClient.getFingerTypes().contains("84")) {
                                RDServiceActivity.getAppState(activity).sendDeviceLog(RDServiceActivity.getDeviceManager(activity),
                                        RDServiceActivity.getScannerInfo(activity).model,
                                        RDServiceActivity.getScannerInfo(activity).serialNo, "84", "2");
                            }
                        }
                        MIDFingerL1Native.UninitDevice();
                        RDServiceActivity.getDeviceManager(activity).resetScannerFileDescriptor();
                        captureResult = 730;
                        handled = true;
                    }
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.FAILED_TO_INIT_DEVICE_BLOCK_CORNER_LOGIC))) {
                        if (DeviceClient.getLogInterval().intValue() > 0) {
                            if (DeviceClient.getFingerTypes().contains("86")) {
                                RDServiceActivity.getAppState(activity).sendDeviceLog(RDServiceActivity.getDeviceManager(activity),
                                        RDServiceActivity.getScannerInfo(activity).model,
                                        RDServiceActivity.getScannerInfo(activity).serialNo, "86", "2");
                            }
                        }
                        MIDFingerL1Native.UninitDevice();
                        RDServiceActivity.getDeviceManager(activity).resetScannerFileDescriptor();
                        captureResult = 730;
                        handled = true;
                    }
                    // The partial-finger, tamper and placement codes log the same way but leave
                    // the device initialized.
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.DEVICE_PARTIAL_FINGER_DETECTED))) {
                        if (DeviceClient.getLogInterval().intValue() > 0) {
                            if (DeviceClient.getFingerTypes().contains("65")) {
                                RDServiceActivity.getAppState(activity).sendDeviceLog(RDServiceActivity.getDeviceManager(activity),
                                        RDServiceActivity.getScannerInfo(activity).model,
                                        RDServiceActivity.getScannerInfo(activity).serialNo, "65", "2");
                            }
                        }
                        captureResult = 730;
                        handled = true;
                    }
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.MODEL_PARTIAL_TEMPER_DETECTED))) {
                        if (DeviceClient.getLogInterval().intValue() > 0) {
                            if (DeviceClient.getFingerTypes().contains("71")) {
                                RDServiceActivity.getAppState(activity).sendDeviceLog(RDServiceActivity.getDeviceManager(activity),
                                        RDServiceActivity.getScannerInfo(activity).model,
                                        RDServiceActivity.getScannerInfo(activity).serialNo, "71", "2");
                            }
                        }
                        captureResult = 730;
                        handled = true;
                    }
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.IR1_PARTIAL_TEMPER_DETECTED))) {
                        if (DeviceClient.getLogInterval().intValue() > 0) {
                            if (DeviceClient.getFingerTypes().contains("80")) {
                                RDServiceActivity.getAppState(activity).sendDeviceLog(RDServiceActivity.getDeviceManager(activity),
                                        RDServiceActivity.getScannerInfo(activity).model,
                                        RDServiceActivity.getScannerInfo(activity).serialNo, "80", "2");
                            }
                        }
                        captureResult = 730;
                        handled = true;
                    }
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.IR2_PARTIAL_TEMPER_DETECTED))) {
                        if (DeviceClient.getLogInterval().intValue() > 0) {
                            if (DeviceClient.getFingerTypes().contains("83")) {
                                RDServiceActivity.getAppState(activity).sendDeviceLog(RDServiceActivity.getDeviceManager(activity),
                                        RDServiceActivity.getScannerInfo(activity).model,
                                        RDServiceActivity.getScannerInfo(activity).serialNo, "83", "2");
                            }
                        }
                        captureResult = 730;
                        handled = true;
                    }
                    // An invalid key pair is the only code in this chain answered with 740; it
                    // also uninitializes, resets the file descriptor and sends the find-device
                    // broadcast.
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.DEVICE_KEY_PAIR_INVALID))) {
                        MIDFingerL1Native.UninitDevice();
                        RDServiceActivity.getDeviceManager(activity).resetScannerFileDescriptor();
                        RDServiceActivity.getAppState(activity).sendFindDeviceBroadcast();
                        captureResult = 740;
                        handled = true;
                    }
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.USER_PLACE_FINGER_IMPROPERLY))) {
                        if (DeviceClient.getLogInterval().intValue() > 0) {
                            if (DeviceClient.getFingerTypes().contains("69")) {
                                RDServiceActivity.getAppState(activity).sendDeviceLog(RDServiceActivity.getDeviceManager(activity),
                                        RDServiceActivity.getScannerInfo(activity).model,
                                        RDServiceActivity.getScannerInfo(activity).serialNo, "69", "2");
                            }
                        }
                        captureResult = 730;
                        handled = true;
                    }
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.USER_PLACE_FINGER_IMPROPERLY_MODEL))) {
                        if (DeviceClient.getLogInterval().intValue() > 0) {
                            if (DeviceClient.getFingerTypes().contains("70")) {
                                RDServiceActivity.getAppState(activity).sendDeviceLog(RDServiceActivity.getDeviceManager(activity),
                                        RDServiceActivity.getScannerInfo(activity).model,
                                        RDServiceActivity.getScannerInfo(activity).serialNo, "70", "2");
                            }
                        }
                        captureResult = 730;
                        handled = true;
                    }
                    // A timeout reported inside the PID data is answered with 700 after the
                    // longbeep resource, like the timeout returned directly by AutoCapture.
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.MID_FINGER_L1_CAPTURE_TIMEOUT))) {
                        RDServiceActivity.startCaptureTask(activity, R.raw.longbeep);
                        captureResult = 700;
                        handled = true;
                    }
                    // This code and the ones that follow map to 730 without a device log or a
                    // device reset.
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.FAILED_TO_GET_DEVICE_PUBLIC_KEY))) {
                        captureResult = 730;
                        handled = true;
                    }
                    // -2112 is the only code whose errCode is rewritten before the notification,
                    // so the message shown is the one for 730, not for -2112.
                    if (pidData.resp.errCode.equals(String.valueOf(-2112))) {
                        pidData.resp.errCode = String.valueOf(730);
                        RDServiceActivity.startCaptureTask(activity, R.raw.longbeep);
                        captureResult = 730;
                        handled = true;
                    }
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.QUALITY_BARRIER_FAILED))) {
                        captureResult = 730;
                        handled = true;
                    }
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.CAPTURE_FAILED))) {
                        captureResult = 730;
                        handled = true;
                    }
                    if (pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.CAPTOUCH_IC_DETECTION_FAILED))
                            || pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.CAPTOUCH_PROXY_DIFF_NOT_OK))
                            || pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.OPEN_PRISM_THROSHOLD_NOT_OK))
                            || pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.IR1_THRESHOLD_NOT_OK))
                            || pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.IR2_THRESHOLD_NOT_OK))
                            || pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.IR1_IR2_RATIO_THRESHOLD_NOT_OK))
                            || pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.CORNER_MEAN_THRESHOLD_NOT_OK))
                            || pidData.resp.errCode.equals(String.valueOf(MIDFingerL1Native.CORNER_STD_DEV_THRESHOLD_NOT_OK))) {
                        captureResult = 730;
                        handled = true;
                    }

                    // The notification uses the received errCode while the response carries only
                    // captureResult; for CAPTURE_FAILED, the message for that code is shown and a
                    // 730 response is sent.
                    if (handled) {
                        try {
                            int errCodeInt = Integer.parseInt(pidData.resp.errCode);
                            String errorMessage = RdServiceErrors.getErrorMessage(errCodeInt);
                            DeviceClient.notifyDeviceEvent(activity, errorMessage);
                        } catch (Exception e) {
                            e.getMessage();
                        }

                        Resp resp = RDServiceActivity.createRespFromCode(captureResult);
                        message.what = 0;
                        message.obj = activity.buildPidDataXml(resp);
                        handler.handleMessage(message);
                        return;
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            // Only this path prepares a Looper for the current thread; the early returns above
            // skip it.
            Looper.prepare();
            message.what = 0;
            String pidXml;
            if (pidData != null) {
                // A non-zero errCode is reported with its own message and then rewritten to 730
                // inside the received PID data, which is still serialized and sent; "0" reports
                // success. A null resp or errCode throws here, and the outer catch answers 730.
                if (!pidData.resp.errCode.equals("0")) {
                    String errorMsg = RdServiceErrors.getErrorMessage(Integer.parseInt(pidData.resp.errCode));
                    DeviceClient.notifyDeviceEvent(activity, errorMsg);
                    pidData.resp.errCode = "730";
                } else {
                    DeviceClient.notifyDeviceEvent(activity, "Capture Success");
                }
                pidXml = RDServiceActivity.serializePidDataResult(activity, pidData);
            } else {
                // No parseable PID data was returned, so a bare 730 response is sent instead.
                Resp resp = RDServiceActivity.createRespFromCode(730);
                pidXml = activity.buildPidDataXml(resp);
            }
            message.obj = pidXml;
            handler.handleMessage(message);
        } catch (Exception e) {
            // Any exception in the steps above is written to the app state's info log and answered
            // with a 730 response.
            Resp resp = RDServiceActivity.createRespFromCode(730);
            RDServiceActivity.getAppState(activity).writeInfoLog("Error while generate pid block :: " + e);
            message.what = 0;
            message.obj = activity.buildPidDataXml(resp);
            activity.handler.handleMessage(message);
        } finally {
            // finishCapture(1) runs after every path, including the early returns inside the try.
            CaptureSettings.usePreview = false;
            FingerprintUtils.finishCapture(1);
        }
    }

    /**
     * & is replaced first so the entities added afterwards are not escaped again. For example,
     * a"b& becomes a&quot;b&amp;. Single quotes are left as they are, which is enough because the
     * attributes use double quotes.
     */
    private static String escapeXmlAttribute(String value) {
        // value must be non-null; both callers pass only strings already checked to be non-empty.
        return value.replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }

}
