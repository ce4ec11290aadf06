/*
 * Answers device-info and fingerprint-capture intents for a USB scanner and returns XML results to
 * the calling app. onCreate binds the views, registers the update receiver and calls handleIntent.
 * handleIntent reads the caller type and action, loads scanner, system and device configuration
 * from ClientDatabase, and then either builds DeviceInfo and RDService XML or validates a
 * PidOptions request. A request that passes every check runs on a background CaptureTask thread.
 * Replies go through finishWithPidData or finishWithDeviceInfo; both release state and unregister
 * the receiver before delivering the XML. Static flags in FingerprintUtils and DeviceClient, such
 * as state, taskState and idleMode, carry state across requests.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.CaptureProgress;

import app.database.ClientDatabase;
import app.device.CaptureSettings;
import app.device.DeviceClient;
import app.device.RdServiceErrors;
import app.device.VersionComparator;
import app.fingerprint.FingerprintUtils;
import app.tasks.CaptureRunnable;
import app.ui2.NotificationHelper;
import app.verification.ServerVerifier;

import com.rentevan.core.rdservice.NotificationMsgActivity;
import com.rentevan.core.rdservice.model.capture.Opts;
import com.rentevan.core.rdservice.model.capture.Param;
import com.rentevan.core.rdservice.model.capture.PidData;
import com.rentevan.core.rdservice.model.capture.PidOptions;
import com.rentevan.core.rdservice.model.capture.Resp;
import com.rentevan.core.rdservice.model.other.DeviceConfig;
import com.rentevan.core.rdservice.model.other.ScannerInfo;
import com.rentevan.core.rdservice.model.registerdevice.DeviceInfo;
import com.rentevan.core.rdservice.model.registerdevice.Interface;
import com.rentevan.core.rdservice.model.registerdevice.RDService;
import com.rentevan.core.rdservice.model.registerdevice.additional_info;
import com.rentevan.core.rdservice.model.sysconfig.res.SysConfig;
import com.rentevan.core.rdservice.model.uid.Demo;
import com.rentevan.mfs110.rdservice.R;
import com.rentevan.midfingerl1.CaptureData;
import com.rentevan.midfingerl1.MIDFingerL1Native;
import com.rentevan.midfingerl1.enums.FingerPosition;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import dialogs.CancelDialog;
import dialogs.MessageDialog;
import prefs.PrefsEditor;

/**
 * Declared abstract, so a subclass is what gets launched. It implements OnClickListener only for
 * the next-capture button, which bindViews wires to this instance.
 */
public abstract class RDServiceActivity extends AppCompatActivity implements View.OnClickListener {

    public final androidx.appcompat.app.AppCompatDelegate compatDelegate = new androidx.appcompat.app.AppCompatDelegate(this);
    /**
     * Descriptor for the scanner, passed to every IsDeviceConnected call. It stays 0 until
     * loadScannerData copies it from the stored ScannerInfo.
     */
    public int deviceFd = 0;
    public DeviceClient  appState;
    /**
     * Created just before a capture thread starts. releaseResources releases it and sets it to
     * null, and onBackPressed and onStop stop it only while it is active.
     */
    public CaptureProgress        captureProgress;

    public LinearLayout mainLayout;
    public Button       nextCaptureButton;
    public ImageView    leftLittleImage, leftRingImage, leftMiddleImage, leftIndexImage, leftThumbImage;
    public ImageView    rightLittleImage, rightRingImage, rightMiddleImage, rightIndexImage, rightThumbImage;
    public TextView statusText;

    public CancelDialog cancelDialog;
    public MessageDialog  messageDialog = null;
    /**
     * These two flags record that a dialog is up, so onConfigurationChanged can dismiss it and
     * show it again on the new layout. The show methods set them before calling show().
     */
    public boolean cancelDialogShowing = false;
    public boolean messageDialogShowing = false;
    /**
     * Read from the TYPE extra. 0 means the reply goes through setResult and an Intent. Any other
     * value means it goes to the KEY_RECEIVER ResultReceiver, and sendDeviceResult uses the value
     * to choose which XML strings to include.
     */
    public int callerType = 0;
    /**
     * Text for the message dialog. It is saved and restored across instance-state changes, so a
     * re-created dialog shows the same wording.
     */
    public String dialogMessage = "Please wait...";
    /**
     * When true, onDestroy resets FingerprintUtils.state to 1. The paths that find state already
     * at 2 set it false, so that state is left as it is when this activity closes.
     */
    public boolean keepSession = true;
    public static final int DEFAULT_FLAG = 0;
    public int retryCount = 0;
    /**
     * Upper and lower limits, in milliseconds, for the capture timeout. Non-empty, non-"0"
     * sysConfig maxCapTO and minCapTO values replace them before the requested timeout is clamped.
     */
    public int maxCaptureTimeout = 15000;
    public int minCaptureTimeout = 10000;

    public ScannerInfo scannerInfo;
    public SysConfig sysConfig;
    public DeviceConfig deviceConfig;
    /**
     * Holds one CaptureData per requested finger, in request order. setFingerPositions fills it
     * and releaseResources sets it to null.
     */
    public ArrayList fingerCaptures;

    public ServerVerifier serverVerifier;
    /**
     * Despite its name, this holds the ClientDatabase that supplies scanner info, sysConfig and
     * deviceConfig, and it resets the stored scanner descriptor.
     */
    public ClientDatabase deviceManager;

    /**
     * Registered in onCreate for the device UPDATE broadcast. Each finish path and onDestroy
     * unregister it inside a try, because a second unregisterReceiver throws
     * IllegalArgumentException, which is caught and ignored here.
     */
    public final androidx.appcompat.app.ScreenReceiver updateReceiver = new androidx.appcompat.app.ScreenReceiver(4,this);

    /**
     * Message 0 carries the PID XML that finishes the request.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Runs on the main looper, so the activity finishes on the UI thread even when another
            // thread posts the message. Messages with any other what value are ignored.
            if (message.what == 0) {
                finishWithPidData((String) message.obj);
            }
        }
    };


    /**
     * Builds a Resp for an error code with every count, type, point and score field set to "0".
     * Code 0 gets the fixed text "Capture Success", and any other code takes its text from
     * RdServiceErrors.
     */
    public static Resp createRespFromCode(int errCode) {
        Resp resp = new Resp();
        try {
            resp.errCode = String.valueOf(errCode);
            resp.errInfo = errCode == 0 ? "Capture Success" : RdServiceErrors.getErrorMessage(errCode);
            resp.fCount = String.valueOf(0);
            resp.fType = String.valueOf(0);
            resp.iCount = String.valueOf(0);
            resp.iType = String.valueOf(0);
            resp.pCount = String.valueOf(0);
            resp.pType = String.valueOf(0);
            resp.nmPoints = String.valueOf(0);
            resp.qScore = String.valueOf(0);
        } catch (Exception e) {
            e.getMessage();
        }
        return resp;
    }

    /**
     * Same zero-filled Resp as createRespFromCode, except the code is fixed at 850 and the caller
     * supplies the text. The demographic length checks use it to name the field that is too long.
     */
    public static Resp createErrorResp(String errInfo) {
        Resp resp = new Resp();
        try {
            resp.errCode = String.valueOf(850);
            resp.errInfo = errInfo;
            resp.fCount = String.valueOf(0);
            resp.fType = String.valueOf(0);
            resp.iCount = String.valueOf(0);
            resp.iType = String.valueOf(0);
            resp.pCount = String.valueOf(0);
            resp.pType = String.valueOf(0);
            resp.nmPoints = String.valueOf(0);
            resp.qScore = String.valueOf(0);
        } catch (Exception e) {
            e.getMessage();
        }
        return resp;
    }

    /**
     * Accepts only one of the eleven FingerPosition names listed, compared without regard to case,
     * so "left_index" passes and "LEFT_INDEX " with a trailing space fails. A null argument
     * returns false.
     */
    public static boolean isValidFingerPosition(String fingerPosition) {
        try {
            if (fingerPosition != null) {
                if (!fingerPosition.equalsIgnoreCase (FingerPosition.UNKNOWN.name ()) &&
                        !fingerPosition.equalsIgnoreCase (FingerPosition.LEFT_INDEX.name ()) &&
                        !fingerPosition.equalsIgnoreCase (FingerPosition.LEFT_LITTLE.name ()) &&
                        !fingerPosition.equalsIgnoreCase (FingerPosition.LEFT_MIDDLE.name ()) &&
                        !fingerPosition.equalsIgnoreCase (FingerPosition.LEFT_RING.name ()) &&
                        !fingerPosition.equalsIgnoreCase (FingerPosition.LEFT_THUMB.name ()) &&
                        !fingerPosition.equalsIgnoreCase (FingerPosition.RIGHT_INDEX.name ()) &&
                        !fingerPosition.equalsIgnoreCase (FingerPosition.RIGHT_LITTLE.name ()) &&
                        !fingerPosition.equalsIgnoreCase (FingerPosition.RIGHT_MIDDLE.name ()) &&
                        !fingerPosition.equalsIgnoreCase (FingerPosition.RIGHT_RING.name ()) &&
                        !fingerPosition.equalsIgnoreCase (FingerPosition.RIGHT_THUMB.name ())) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the activity is visible, so it stays awake during a capture
        // that can run up to the capture timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        try {

            // Must come before bindViews, because bindViews can call
            // appState.sendFindDeviceBroadcast on its first run.
            appState = new DeviceClient(getApplicationContext());
            bindViews();
            // The button stays hidden until capture code elsewhere shows it, and onClick hides it
            // again.
            nextCaptureButton.setVisibility(View.INVISIBLE);
            // If the device matches a deactivated or blocked id, a message activity has already
            // started. Returning here skips receiver registration and intent handling, so this
            // activity sends no reply.
            if(checkSystemBlocked()){
                return ;
            }

            // Starts Firebase messaging setup only while no FCM token is stored, so later launches
            // skip it.
            if (DeviceClient.managementPrefs.getString("FCMToken", "").equals("")){
                appState.initFirebaseMessaging();
            }
            // Hide all finger images initially
            mainLayout.setVisibility(View.GONE);
            hideFingerImages();


            try {

                // From API 33 the helper performs the registration. Older versions register with a
                // permission string, so only senders holding that permission can deliver the
                // UPDATE broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    NotificationHelper.registerScannerReceiver(this, updateReceiver, new IntentFilter("com.rentevan.l1.rdservice.device.UPDATE"));
                } else {
                    registerReceiver(updateReceiver, new IntentFilter("com.rentevan.l1.rdservice.device.UPDATE"),
                            "com.rentevan.mfs110.rdservice.permission.signature", null);
                }
                // Runs after registration because every finish path unregisters updateReceiver. If
                // handleIntent ran first, that unregister would happen before the receiver was
                // registered, and the register call afterwards would leave it registered for a
                // finished activity.
                handleIntent();
            } catch (Exception e) {
                e.getMessage();
            }


        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Each call runs a CaptureRunnable with the given mode on its own single-thread executor,
     * whose thread ends once the runnable has run.
     */
    public static void startCaptureTask(RDServiceActivity parent, int mode) {
        ExecutorService executor = Executors.newSingleThreadExecutor ();
        executor.execute (new CaptureRunnable(parent, mode, 1));
        executor.shutdown ();
    }

    @Override
    public void onClick(View view) {
        try {
            // Stops the progress, hides the button, and stores View.INVISIBLE in
            // CaptureSettings.channelCount. onConfigurationChanged applies that stored value to
            // the re-created button, which keeps it hidden after a rotation.
            captureProgress.stop();
            nextCaptureButton.setVisibility(View.INVISIBLE);
            CaptureSettings.channelCount = View.INVISIBLE;
        } catch (Exception e) {
            e.getMessage();

        }
    }

    /**
     * The parent argument is not used. Any exception from setVisibility, such as a
     * NullPointerException on a null view, is swallowed.
     */
    public static void showImage(RDServiceActivity parent, ImageView imageView){
        try {
            imageView.setVisibility (View.VISIBLE);

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Serializes a finished PidData with Simple XML. Only the additional_info block from a fresh
     * buildDeviceInfo is copied into the existing deviceInfo; every other DeviceInfo field keeps
     * the capture's values.
     */
    public static String serializePidDataResult(RDServiceActivity parent, PidData pidData) {
        String pidDataXml;
        try {
            int[] deviceKeyStatus = new int[1];

            String publicKey;
            // While the service is running no public key is fetched. Passing null makes
            // buildDeviceInfo leave dc and mc empty and srno blank.
            if (DeviceClient.isServiceStarted()) {
                publicKey = null;
            } else {
                publicKey = DeviceClient.getDevicePubKey(deviceKeyStatus);
            }

            DeviceInfo deviceInfo = parent.buildDeviceInfo (publicKey);
            if (pidData.deviceInfo != null) {
                pidData.deviceInfo.add_info = deviceInfo.add_info;
            }
            Serializer serializer = new Persister ();
            final StringWriter writer = new StringWriter ();
            serializer.write (pidData, writer);
            pidDataXml = writer.toString ();
        } catch (Exception ex) {
            parent.appState.writeInfoLog("Error while generate pid data :: " + ex);
            // On any failure the caller still gets well-formed PidData: a fixed 740 error with all
            // counts zero.
            pidDataXml = "<PidData><Resp errCode=\"740\" errInfo=\"" + RdServiceErrors.getErrorMessage(740) + "\" fCount=\"0\" fType=\"0\" iCount=\"0\" iType=\"0\" nmPoints=\"0\" pCount=\"0\" pType=\"0\" qScore=\"0\"/></PidData>";
        }
        return pidDataXml;
    }
    /**
     * These static accessors return the live fields, not copies. After releaseResources has run,
     * scannerInfo, sysConfig and fingerCaptures read back as null, while appState and
     * deviceManager are kept.
     */
    public static DeviceClient getAppState(RDServiceActivity parent){
        return parent.appState;
    }
    public static ClientDatabase getDeviceManager(RDServiceActivity parent) {
        return parent.deviceManager;
    }
    public static ScannerInfo getScannerInfo(RDServiceActivity parent) {
        return parent.scannerInfo;
    }
    public static SysConfig getSysConfig(RDServiceActivity parent) {
        return parent.sysConfig;
    }
    public static ArrayList getFingerCaptures(RDServiceActivity parent) {
        return parent.fingerCaptures;
    }

    /**
     * Advertises the two interfaces, CAPTURE and DEVICEINFO, with their intent actions. The status
     * number becomes one of three words.
     */
    public final RDService buildRDService(int status) {
        RDService service = new RDService();
        try {
            ArrayList<Interface> interfaces = new ArrayList<>();
            Interface captureInterface = new Interface();
            captureInterface.id = "CAPTURE";
            captureInterface.path = "in.gov.uidai.rdservice.fp.CAPTURE";
            interfaces.add(captureInterface);
            Interface infoInterface = new Interface();
            infoInterface.id = "DEVICEINFO";
            infoInterface.path = "in.gov.uidai.rdservice.fp.INFO";
            interfaces.add(infoInterface);
            service.info = "Acme MFS110 Authentication Vendor Device Manager";
            service.Interface = interfaces;
            // Mapping: 1 or 2 gives "NOTREADY", 3 gives "USED", and any other value gives "READY".
            // For example, 0 gives "READY", and handleIntent passes 3 when FingerprintUtils.state
            // is 2.
            service.status = status != 1 && status != 2 ? status != 3 ? "READY" : "USED" : "NOTREADY";
        } catch (Exception e) {
            appState.writeInfoLog("Error while generate RDService :: " + e);
        }
        return service;
    }

    /**
     * Serializes buildDeviceInfo, using the device public key only when the service is not
     * running. If serializing fails, it returns a fallback with empty ids that carries only srno,
     * sysid and ts, so the caller still receives parseable DeviceInfo.
     */
    public final String getDeviceInfoXml() {
        try {
            int[] deviceKeyStatus = new int[1];
            String publicKey;
            if (DeviceClient.isServiceStarted()) {
                publicKey = null;
            } else {
                publicKey = DeviceClient.getDevicePubKey(deviceKeyStatus);
            }
            Serializer serializer = new Persister();
            DeviceInfo info = buildDeviceInfo(publicKey);
            StringWriter writer = new StringWriter();
            serializer.write(info, writer);
            return writer.toString();
        } catch (Exception e) {
            appState.writeInfoLog("Error while get device info :: " + e);
            String androidId = appState.getAndroidId();
            return "<DeviceInfo dc=\"\" dpId=\"\" mc=\"\" mi=\"\" rdsId=\"\" rdsVer=\"1.3.0\"><additional_info><Param name=\"srno\" value=\"\"/><Param name=\"sysid\" value=\""
                    + androidId + "\"/><Param name=\"ts\" value=\"" + DeviceClient.getTimestampWithOffset() + "\"/></additional_info></DeviceInfo>";
        }
    }

    /**
     * If serializing fails, the hand-written fallback repeats the same status mapping and the same
     * two interfaces, so both paths report the same status for the same input.
     */
    public final String getRDServiceXml(int status) {
        try {
            Serializer serializer = new Persister();
            RDService service = buildRDService(status);
            StringWriter writer = new StringWriter();
            serializer.write(service, writer);
            return writer.toString();
        } catch (Exception e) {
            appState.writeInfoLog("Error while get RDService :: " + e);
            return "<RDService info=\"Acme MFS110 Authentication Vendor Device Manager\" status=\""
                    + (status != 1 && status != 2 ? status != 3 ? "READY" : "USED" : "NOTREADY")
                    + "\"><Interface id=\"CAPTURE\" path=\"in.gov.uidai.rdservice.fp.CAPTURE\"/><Interface id=\"DEVICEINFO\" path=\"in.gov.uidai.rdservice.fp.INFO\"/></RDService>";
        }
    }

    /**
     * handleIntent calls this before routing, so every later check sees fresh configuration. If no
     * scanner info is stored, deviceFd, sysConfig and deviceConfig keep whatever values they held,
     * which are the defaults on a first launch.
     */
    public final void loadScannerData() {
        try {
            if (deviceManager == null) {
                deviceManager = new ClientDatabase(this);
            }
            ScannerInfo info = deviceManager.getInitScannerInfo ();
            scannerInfo = info;
            if (info != null) {
                deviceFd = info.fd;
                sysConfig = deviceManager.getSysConfig (info.uniqueID);
                if (sysConfig == null) {
                    // Falls back to the configuration stored under id 1 when the scanner's own
                    // uniqueID has none.
                    sysConfig = deviceManager.getSysConfig (1);
                }
                deviceConfig = deviceManager.getDeviceConfig(scannerInfo.uniqueID);
            }
            // Recreated on every load, even when no scanner info was found, so the production key
            // check always has a verifier object.
            serverVerifier = new ServerVerifier(this);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Turns position names into CaptureData entries, one per name, in the same order. A name that
     * FingerPosition.valueOf rejects, for example because of different case, is stored with
     * UNKNOWN's value instead of failing the request.
     */
    public final void setFingerPositions(ArrayList positions) {
        fingerCaptures = new ArrayList<>();
        fingerCaptures.clear();
        for (int i = 0; i < positions.size(); i++) {
            try {
                CaptureData data = new CaptureData();
                data.fingerPosition = FingerPosition.valueOf((String) positions.get(i)).getValue();
                fingerCaptures.add(data);
            } catch (Exception e) {
                CaptureData data = new CaptureData();
                data.fingerPosition = FingerPosition.UNKNOWN.getValue();
                fingerCaptures.add(data);
            }
        }
    }

    public final void showCancelDialog() {
        try {
            // Set before show(), so even a failed show still lets onConfigurationChanged attempt
            // to re-create the dialog.
            cancelDialogShowing = true;
            cancelDialog = new CancelDialog(RDServiceActivity.this, 0);
            cancelDialog.show();
            // The button and key listeners are attached after show(), on the dialog instance just
            // created.
            cancelDialog.dialogButton.setOnClickListener(new DialogClickListener(0, this));
            cancelDialog.setOnKeyListener(new DialogKeyListener(this, 1));

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Checks a capture request in a fixed order and stops at the first failure. Most failures set
     * capture status 1, build an error Resp, notify the device event, and finish with PidData XML.
     * Some paths instead reply with device info or keep the activity open with a waiting dialog.
     * Only a request that passes every check starts CaptureTask.
     */
    public final void handleCaptureRequest(String pidOptionsXml) {
        try {
            // A missing PID_OPTIONS extra is answered with code 730, while the event notification
            // carries message 100.
            if (pidOptionsXml == null) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(730);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(100));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }

            // The forcefw preference blocks all captures and replies 730 until it is cleared.
            if (DeviceClient.managementPrefs.getBoolean("forcefw", false)){
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(730);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(-4019));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }

            // State 2 gets 710. Unlike the other rejections, this one does not change the capture
            // status, and it sets keepSession false so onDestroy leaves that state alone.
            if (FingerprintUtils.state == 2) {
                Resp resp = createRespFromCode(710);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(710));
                finishWithPidData(buildPidDataXml(resp));
                keepSession = false;
                return;
            }

            // A taskState of 1 is refused with 720 before the XML is even parsed.
            if (FingerprintUtils.taskState == 1) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(720);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(720));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }

            PidOptions pidOptions;
            Serializer serializer = new Persister ();
            try {
                // The false argument selects non-strict reading in Simple XML, so unknown elements
                // and attributes in the caller's XML are tolerated. Malformed XML is answered with
                // 100.
                pidOptions = serializer.read (PidOptions.class, pidOptionsXml, false);
            } catch (Exception e) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(100);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(100));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }

            if (DeviceClient.isServiceStarted()) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(720);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(720));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }

            // The firmware is checked only when the scanner answers as connected. Each
            // invalid-firmware result replies 730, with a different notification message.
            if (MIDFingerL1Native.IsDeviceConnected(deviceFd, "MFS110") == 0) {
                int status = MIDFingerL1Native.validateFwVersion();
                if (status == MIDFingerL1Native.INVLD_FIRMWARE) {
                    FingerprintUtils.setCaptureStatus(1);
                    Resp resp = createRespFromCode(730);
                    appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(780));
                    finishWithPidData(buildPidDataXml(resp));
                    return;
                }
                if (status == MIDFingerL1Native.INVLD_FIRMWARE_UPDATE_FW) {
                    FingerprintUtils.setCaptureStatus(1);
                    Resp resp = createRespFromCode(730);
                    appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(MIDFingerL1Native.INVLD_FIRMWARE_UPDATE_FW));
                    finishWithPidData(buildPidDataXml(resp));
                    return;
                }
            }

            // Marks a capture in progress. From here on, each rejection except the demographic
            // length checks sets the status back to 1.
            FingerprintUtils.setCaptureStatus(2);
            // Without scanner info there is no device to use. The request gets 720, and a
            // find-device broadcast is sent unless the service is already running.
            if (scannerInfo == null) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(720);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(720));
                finishWithPidData(buildPidDataXml(resp));
                if (!DeviceClient.isServiceStarted()) {
                    appState.sendFindDeviceBroadcast();
                }
                return;
            }

            // IsDeviceConnected returns 0 when the device is reachable. For any other value,
            // idleMode tells a first attempt from a retry.
            int isDeviceConnected = MIDFingerL1Native.IsDeviceConnected(deviceFd, "MFS110");
            if (isDeviceConnected != 0) {
                FingerprintUtils.setCaptureStatus(1);
                // idleMode 1 means an earlier request already started a device search. This
                // request therefore fails with 720, and idleMode is reset so the next request
                // starts a new search.
                if (DeviceClient.idleMode == 1) {
                    Resp resp = createRespFromCode(720);
                    appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(720));
                    finishWithPidData(buildPidDataXml(resp));
                    DeviceClient.idleMode = 0;
                    return;
                }
                if (DeviceClient.isServiceStarted()){
                    finishWithDeviceInfo(getDeviceInfoXml(), getRDServiceXml(1));
                }else{
                    // On a first attempt the activity does not finish. It sets idleMode, starts a
                    // device search, and leaves the waiting dialog up, so the reply comes later
                    // from another path.
                    DeviceClient.idleMode = 1;
                    appState.sendFindDeviceBroadcast();
                    dialogMessage = "Device is verifying on the server. Please wait...";
                    showMessageDialog ();
                }
                return;
            }

            // Any missing configuration piece follows the same idleMode pattern as a disconnected
            // device, except that a retry fails with 740 instead of 720.
            if (scannerInfo == null || sysConfig == null || deviceConfig == null) {
                FingerprintUtils.setCaptureStatus(1);
                if(DeviceClient.idleMode == 1){
                    Resp resp = createRespFromCode(740);
                    appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(740));
                    finishWithPidData(buildPidDataXml(resp));
                    DeviceClient.idleMode = 0;
                }else{
                    if (DeviceClient.isServiceStarted()){
                        finishWithDeviceInfo(getDeviceInfoXml(), getRDServiceXml(1));
                    }else{
                        appState.writeInfoLog("ScannerInfo or sysConfig or uc or deviceConfig null");
                        DeviceClient.idleMode = 1;
                        appState.sendFindDeviceBroadcast();
                        dialogMessage = "Device is verifying on the server. Please wait...";
                        showMessageDialog ();
                    }
                }
                return;
            }

            // A scanner at level "L-1" is refused. The stored descriptor is reset, and a toast
            // tells the user to register the device in the service app.
            if (scannerInfo.level.equals("L-1")) {
                Toast.makeText(getApplicationContext(), "Your device is public device. Please open RDService app for registered.", Toast.LENGTH_SHORT).show();
                deviceManager.resetScannerFileDescriptor();
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(720);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(720));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }

            // Both deviceStatus and aadhaarStatus must be exactly "1". Any other value, including
            // "01", is refused with 720.
            if (!deviceConfig.deviceStatus.equals("1") || !deviceConfig.aadhaarStatus.equals("1")) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(720);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(720));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }

            VersionComparator version = new VersionComparator ();
            try {
                if (sysConfig.rdAppVer != null && sysConfig.rdAppForceUpd != null) {
                    // A result of -1 from compare means this app's "1.3.0" is older than
                    // sysConfig.rdAppVer. Only when rdAppForceUpd is also "1" is the request
                    // refused with 730. If the comparison throws, the catch below lets the request
                    // continue.
                    if (version.compare ("1.3.0", sysConfig.rdAppVer) == -1 && sysConfig.rdAppForceUpd.equals("1")) {
                        FingerprintUtils.setCaptureStatus(1);
                        Resp resp = createRespFromCode(730);
                        appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(780));
                        finishWithPidData(buildPidDataXml(resp));
                        return;
                    }
                }
            } catch (Exception e){
                e.getMessage();
            }


            // Production builds need a non-empty device public key that the server also accepts. A
            // rejected key follows the idleMode waiting pattern, and any exception during the
            // check fails the request with 720.
            if (DeviceClient.isProduction()) {
                try {
                    int[] deviceKeyStatus = new int[1];
                    String key = DeviceClient.getDevicePubKey(deviceKeyStatus);
                    if (key == null || key.isEmpty()) {
                        FingerprintUtils.setCaptureStatus(1);
                        Resp resp = createRespFromCode(720);
                        appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(720));
                        finishWithPidData(buildPidDataXml(resp));
                        return;
                    }
                    if (!serverVerifier.verify(key)) {
                        FingerprintUtils.setCaptureStatus(1);
                        if(DeviceClient.idleMode == 1){
                            Resp resp = createRespFromCode(740);
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(740));
                            finishWithPidData(buildPidDataXml(resp));
                            DeviceClient.idleMode = 0;
                        }else{
                            if (DeviceClient.isServiceStarted()){
                                finishWithDeviceInfo(getDeviceInfoXml(), getRDServiceXml(1));
                            }else{
                                appState.writeInfoLog("key is not valid");
                                DeviceClient.idleMode = 1;
                                appState.sendFindDeviceBroadcast();
                                dialogMessage = "Device is verifying on the server. Please wait...";
                                showMessageDialog ();
                            }
                        }
                        return;
                    }
                } catch (Exception e){
                    appState.writeInfoLog("Error while verify device key :: " + e);
                    FingerprintUtils.setCaptureStatus(1);
                    Resp resp = createRespFromCode(720);
                    appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(720));
                    finishWithPidData(buildPidDataXml(resp));
                    return;
                }
            }

            // A missing or empty ver attribute is treated as "1.0" from here on.
            if (pidOptions.ver == null || pidOptions.ver.length() <= 0) {
                pidOptions.ver = "1.0";
            }

            String mantraKey = "";
            try {
                // Takes the value of the first CustOpts param whose name matches the expected key
                // name, ignoring case. If no such param exists, the value stays an empty string.
                if (pidOptions.CustOpts != null && pidOptions.CustOpts.params != null) {
                    if (pidOptions.CustOpts.params.size() > 0) {
                        for (Param param : pidOptions.CustOpts.params) {
                            if (param.name.equalsIgnoreCase("mantrakey")) {
                                mantraKey = param.value;
                                break;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.getMessage();
            }

            try {
                // A non-empty stored ck must equal the request's key value, ignoring case, or the
                // request is refused with -1322. An empty or null ck skips this check.
                String deviceKey = deviceConfig.ck != null ? deviceConfig.ck : "";
                if (deviceKey.length() > 0) {
                    if (!deviceKey.equalsIgnoreCase(mantraKey)) {
                        FingerprintUtils.setCaptureStatus(1);
                        Resp resp = createRespFromCode(-1322);
                        appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(-1322));
                        finishWithPidData(buildPidDataXml(resp));
                        return;
                    }
                }
            } catch (Exception e){
                e.getMessage();
            }

            // If the request has no Opts element, the first field read below throws inside its
            // try, and the request is refused with 120.
            Opts captOpts = pidOptions.Opts;
            int fCount;

            try {
                // Each missing count or type is set to "0" before parsing. Text that does not
                // parse as an integer is reported with that field's own error code.
                if (captOpts.fCount == null) {
                    captOpts.fCount = "0";
                }
                fCount = Integer.parseInt (captOpts.fCount);
            } catch (Exception e) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(120);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(120));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }
            // Accepts 0 through 10 fingers. For example, "11" or "-1" gets 120.
            if (!(fCount >= 0 && fCount <= 10)) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(120);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(120));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }

            int fType;
            try {
                if (captOpts.fType == null) {
                    captOpts.fType = "0";
                }
                fType = Integer.parseInt (captOpts.fType);
            } catch (Exception e) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(110);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(110));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }
            boolean isValidFtype = fType == 0 || fType == 1 || fType == 2;
            if (!isValidFtype) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(110);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(110));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }

            // fType 1 or 2 allows at most two fingers. With fCount 3, fType 2 gets 120 and fType 1
            // gets -2077.
            if ((fType == 1 || fType == 2) && (fCount > 2)) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(fType == 2 ? 120 : -2077);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(fType == 2 ? 120 : -2077));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }

            int iCount;
            try {
                if (captOpts.iCount == null) {
                    captOpts.iCount = "0";
                }
                iCount = Integer.parseInt (captOpts.iCount);
            } catch (Exception e) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(760);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(760));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }
            // iCount and iType must both be 0, and any other value, as well as unparsable text,
            // gets 760.
            if (iCount != 0) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(760);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(760));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }

            int iType;
            try {
                if (captOpts.iType == null) {
                    captOpts.iType = "0";
                }
                iType = Integer.parseInt (captOpts.iType);
            } catch (Exception e) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(760);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(760));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }
            if (iType != 0) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(760);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(760));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }

            int pCount;
            try {
                if (captOpts.pCount == null) {
                    captOpts.pCount = "0";
                }
                pCount = Integer.parseInt (captOpts.pCount);
            } catch (Exception e) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(230);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(230));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }
            // pCount must be 0. A parse failure gets 230, but a nonzero value gets 180.
            if (pCount != 0) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(180);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(180));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }

            int pType;
            try {
                if (captOpts.pType == null) {
                    captOpts.pType = "0";
                }
                pType = Integer.parseInt (captOpts.pType);
            } catch (Exception e) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(220);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(220));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }
            if (pType != 0) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(220);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(220));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }

            int format;
            try {
                // format has no default, so a missing format throws NumberFormatException from
                // parseInt and gets 190, the same code as any value other than 0 or 1.
                format = Integer.parseInt (captOpts.format);
            } catch (Exception e) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(190);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(190));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }
            if (!(format == 0 || format == 1)) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(190);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(190));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }


            String pidVer = captOpts.pidVer != null ? captOpts.pidVer : "0";

            // Only the exact string "2.0" is accepted. A missing pidVer becomes "0" and is
            // rejected with 150.
            if (!pidVer.equals("2.0")) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(150);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(150));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }
            String otp = captOpts.otp;
            // A request with no fingers must ask for a nonzero pCount and carry a non-empty otp.
            // Each missing part gets 120.
            if (fCount == 0) {
                if (pCount == 0) {
                    FingerprintUtils.setCaptureStatus(1);
                    Resp resp = createRespFromCode(120);
                    appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(120));
                    finishWithPidData(buildPidDataXml(resp));
                    return;
                }
                if (otp == null) {
                    FingerprintUtils.setCaptureStatus(1);
                    Resp resp = createRespFromCode(120);
                    appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(120));
                    finishWithPidData(buildPidDataXml(resp));
                    return;
                }
                if (otp.length() <= 0) {
                    FingerprintUtils.setCaptureStatus(1);
                    Resp resp = createRespFromCode(120);
                    appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(120));
                    finishWithPidData(buildPidDataXml(resp));
                    return;
                }
            }
            String wadh = captOpts.wadh;
            String fingerPosition = captOpts.posh;
            List<String> fingerPositionList;
            if (fingerPosition == null) {
                fingerPosition = FingerPosition.UNKNOWN.name();
            }
            // posh is split on commas without trimming. "LEFT_INDEX, RIGHT_INDEX" therefore yields
            // " RIGHT_INDEX" with a leading space, which fails validation with 170.
            if (!fingerPosition.contains(",")) {
                fingerPositionList = new ArrayList<>();
                fingerPositionList.add(fingerPosition);
            } else {
                fingerPositionList = Arrays.asList(fingerPosition.split(","));
            }

            // Missing positions up to fCount are filled with UNKNOWN
            ArrayList<String> fingerPositions = new ArrayList<>();
            // Takes exactly fCount entries. With posh "LEFT_INDEX,RIGHT_INDEX" and fCount 3 the
            // list is LEFT_INDEX, RIGHT_INDEX, UNKNOWN. With fCount 1 only LEFT_INDEX is kept, and
            // fCount 0 gives an empty list.
            for (int i = 0; i < fCount; i++) {
                try {
                    fingerPositions.add(fingerPositionList.get(i));
                } catch (Exception e) {
                    fingerPositions.add(FingerPosition.UNKNOWN.name());
                }
            }


            for (int i = 0; i < fingerPositions.size(); i++) {
                if (!isValidFingerPosition(fingerPositions.get(i))) {
                    FingerprintUtils.setCaptureStatus(1);
                    Resp resp = createRespFromCode(170);
                    appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(170));
                    finishWithPidData(buildPidDataXml(resp));
                    return;
                }
            }
            // Runs only after every entry has passed validation, so fingerCaptures is never filled
            // for a request rejected with 170.
            setFingerPositions(fingerPositions);

            // A missing env counts as "P". It must match DeviceClient.getEnvironment() ignoring
            // case, or the request gets -2112. An exception during the comparison lets the request
            // continue.
            String env = captOpts.env == null ? "P" : captOpts.env;
            try {
                if (!env.equalsIgnoreCase(DeviceClient.getEnvironment())) {
                    FingerprintUtils.setCaptureStatus(1);
                    Resp resp = createRespFromCode(-2112);
                    appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(-2112));
                    finishWithPidData(buildPidDataXml(resp));
                    return;
                }
            } catch (Exception e){
                e.getMessage();
            }

            int timeout;
            try {
                // A missing timeout is taken as 10000. Negative or unparsable values get 160,
                // while 0 is allowed and is raised to the minimum below.
                if (captOpts.timeout == null) {
                    captOpts.timeout = "10000";
                }
                timeout = Integer.parseInt (captOpts.timeout);
            } catch (Exception ex) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(160);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(160));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }
            if (timeout < 0) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(160);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(160));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }

            // These two checks run again just before the capture thread starts. The service or a
            // native call may have become active while the request was being validated.
            if (DeviceClient.isServiceStarted()) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(720);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(720));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }
            if (DeviceClient.nativeCallActive) {
                FingerprintUtils.setCaptureStatus(1);
                Resp resp = createRespFromCode(720);
                appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(720));
                finishWithPidData(buildPidDataXml(resp));
                return;
            }
            if (sysConfig != null ) {
                // A non-numeric minCapTO or maxCapTO makes parseInt throw. That exception is not
                // caught locally, so the outer catch ends the request with 999.
                if(sysConfig.minCapTO != null && !sysConfig.minCapTO.equals("") && !sysConfig.minCapTO.equals("0"))
                    minCaptureTimeout = Integer.parseInt (sysConfig.minCapTO);
            }

            if (sysConfig != null && sysConfig.maxCapTO != null && !sysConfig.maxCapTO.equals("") && !sysConfig.maxCapTO.equals("0")) {
                maxCaptureTimeout = Integer.parseInt (sysConfig.maxCapTO);

            }
            // Clamp the requested timeout to the configured capture limits
            int finalTimeout = timeout < minCaptureTimeout ? minCaptureTimeout
                    : (maxCaptureTimeout > 0 && timeout > maxCaptureTimeout) ? maxCaptureTimeout :
                    timeout;


            byte[] sessionKey;
            int[] deviceKeyStatus = new int[1];

            try {
                // The public key's bytes become the session key. A null key throws here and leaves
                // sessionKey null.
                sessionKey = DeviceClient.getDevicePubKey(deviceKeyStatus).getBytes();
            } catch (Exception e) {
                e.getMessage();
                sessionKey = null;
            }
            // Slot 0 still holds its initial 0 unless getDevicePubKey writes another value.
            // Because of that, capture goes ahead only when the status is 0 and a key was also
            // obtained.
            boolean decryptRegKey = deviceKeyStatus[0] == 0;

            if (decryptRegKey && sessionKey != null) {
                Demo demo = pidOptions.demo;
                // The demographic length checks reply with the fixed 850 code and a message naming
                // the field, and notify with 200. They do not call setCaptureStatus, so the status
                // stays at the 2 set earlier.
                if (demo != null) {
                    if (demo.pi != null) {
                        // Personal info limits: name 64, last name 100, email 32, and phone 15
                        // characters. For example, a 65-character name is refused.
                        if (demo.pi.name != null && demo.pi.name.length() > 64) {
                            Resp resp = createErrorResp("Demo pi Name exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                        if (demo.pi.lname != null && demo.pi.lname.length() > 100) {
                            Resp resp = createErrorResp("Demo pi Last name exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                        if (demo.pi.email != null && demo.pi.email.length() > 32) {
                            Resp resp = createErrorResp("Demo pi Email exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                        if (demo.pi.phone != null && demo.pi.phone.length() > 15) {
                            Resp resp = createErrorResp("Demo pi Phone number exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                    }
                    if (demo.pa != null) {
                        // Address limits: co, street, lm and loc 64; house, vtc, subdist, dist,
                        // state and po 32; pc 8; country 5.
                        if (demo.pa.co != null && demo.pa.co.length() > 64) {
                            Resp resp = createErrorResp("Demo pa Care of value exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                        if (demo.pa.house != null && demo.pa.house.length() > 32) {
                            Resp resp = createErrorResp("Demo pa House value exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                        if (demo.pa.street != null && demo.pa.street.length() > 64) {
                            Resp resp = createErrorResp("Demo pa Street value exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                        if (demo.pa.lm != null && demo.pa.lm.length() > 64) {
                            Resp resp = createErrorResp("Demo pa Landmark value exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                        if (demo.pa.loc != null && demo.pa.loc.length() > 64) {
                            Resp resp = createErrorResp("Demo pa Locality value exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                        if (demo.pa.vtc != null && demo.pa.vtc.length() > 32) {
                            Resp resp = createErrorResp("Demo pa Village or Town or City value exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                        if (demo.pa.subdist != null && demo.pa.subdist.length() > 32) {
                            Resp resp = createErrorResp("Demo pa Sub-District value exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                        if (demo.pa.dist != null && demo.pa.dist.length() > 32) {
                            Resp resp = createErrorResp("Demo pa District value exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                        if (demo.pa.state != null && demo.pa.state.length() > 32) {
                            Resp resp = createErrorResp("Demo pa State value exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                        if (demo.pa.pc != null && demo.pa.pc.length() > 8) {
                            Resp resp = createErrorResp("Demo pa Pin code value exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                        if (demo.pa.po != null && demo.pa.po.length() > 32) {
                            Resp resp = createErrorResp("Demo pa Post office value exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                        if (demo.pa.country != null && demo.pa.country.length() > 5) {
                            Resp resp = createErrorResp("Demo pa Country name exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                    }
                    if (demo.pfa != null) {
                        // Full-address limits: av 200 and lav 400 characters.
                        if (demo.pfa.av != null && demo.pfa.av.length() > 200) {
                            Resp resp = createErrorResp("Demo pfa address value exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                        if (demo.pfa.lav != null && demo.pfa.lav.length() > 400) {
                            Resp resp = createErrorResp("Demo pfa local address value exceeds maximum character limit");
                            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                            finishWithPidData(buildPidDataXml(resp));
                            return;
                        }
                    }
                }

                // wadh may be at most 45 characters and otp at most 10. Both are optional and are
                // checked only when present.
                if (wadh != null && wadh.length() > 45) {
                    Resp resp = createErrorResp("wadh value exceeds maximum character limit");
                    appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                    finishWithPidData(buildPidDataXml(resp));
                    return;
                }

                if (otp != null && otp.length() > 10) {
                    Resp resp = createErrorResp("otp value exceeds maximum character limit");
                    appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(200));
                    finishWithPidData(buildPidDataXml(resp));
                    return;
                }

                captureProgress = new CaptureProgress (2);

                try {
                    mainLayout.setVisibility (View.VISIBLE);
                    // Sets bufferSize to 0, which equals View.VISIBLE. onConfigurationChanged
                    // applies this stored value to the re-created mainLayout, so the capture
                    // layout stays visible after a rotation.
                    CaptureSettings.bufferSize = 0;
                } catch (Exception e) {
                    e.getMessage();
                }

                // The thread receives every validated value plus the clamped timeout and session
                // key. This method then returns without finishing, so the result must come back
                // through a later finish call, such as handler message 0.
                Thread thread = new Thread(new CaptureTask(this, fCount, fType, format, pidVer, finalTimeout, otp, wadh, fingerPositions, demo, sessionKey));
                thread.setPriority(Thread.MAX_PRIORITY);
                thread.start();
                return;
            }

            // Reached when the key status is not 0 or no session key was obtained. The request
            // gets 740, the native device is uninitialized, and the stored descriptor is reset.
            FingerprintUtils.setCaptureStatus(1);
            Resp resp = createRespFromCode(740);
            appState.notifyDeviceEvent(this, RdServiceErrors.getErrorMessage(740));
            finishWithPidData(buildPidDataXml(resp));
            MIDFingerL1Native.UninitDevice();
            deviceManager.resetScannerFileDescriptor();

        } catch (Exception ex) {
            // Any exception not caught locally, such as a bad sysConfig timeout, ends the request
            // with 999 after it is logged.
            appState.writeInfoLog("Error while find capture request :: " + ex);
            FingerprintUtils.setCaptureStatus(1);
            finishWithPidData(buildPidDataXml(createRespFromCode(999)));
        }
    }

    public final void showMessageDialog() {

        try {
            // Set before show(), so a configuration change can re-create the dialog. The message
            // text is applied after show(), on the new instance.
            messageDialogShowing = true;
            messageDialog = new MessageDialog(this, 2);
            messageDialog.show();
            messageDialog.messageText.setText(dialogMessage);
            messageDialog.setOnKeyListener(new DialogKeyListener(this, 0));

        }
        catch (Exception e){
            e.getMessage();
        }
    }

    public final void sendDeviceResult(String deviceInfoXml, String rdServiceXml) {
        try {
            // A caller that supplied no KEY_RECEIVER gets nothing from this method.
            ResultReceiver resultReceiver = (ResultReceiver) getIntent().getParcelableExtra("KEY_RECEIVER");
            if(resultReceiver == null) {
                return;
            }
            Bundle bundle= new Bundle();
            // Caller type 1 gets only the RDService XML and type 2 only the DeviceInfo XML. Any
            // other type reaching here gets both.
            switch (callerType){
                case 1:
                    bundle.putString("RD_SERVICE_INFO", rdServiceXml);
                    break;
                case 2: {
                    bundle.putString("DEVICE_INFO", deviceInfoXml);
                    break;
                }
                default: {
                    bundle.putString("RD_SERVICE_INFO", rdServiceXml);
                    bundle.putString("DEVICE_INFO", deviceInfoXml);
                    break;
                }
            }
            resultReceiver.send(Activity.RESULT_OK, bundle);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void sendPidDataResult(String pidDataXml) {
        try {
            ResultReceiver resultReceiver = (ResultReceiver) getIntent().getParcelableExtra("KEY_RECEIVER");
            if(resultReceiver == null) {
                return;
            }
            Bundle bundle= new Bundle();
            bundle.putString("PID_DATA", pidDataXml);
            resultReceiver.send(Activity.RESULT_OK, bundle);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Both XML arguments are built before this call, so releaseResources clearing scannerInfo and
     * sysConfig cannot change them. A type 0 caller gets both strings through setResult; every
     * other type goes through sendDeviceResult.
     */
    public final void finishWithDeviceInfo(String deviceInfoXml, String rdServiceXml) {
        try {
            releaseResources();
            try {
                unregisterReceiver (updateReceiver);
            } catch (Exception ignored) {

            }
            if (callerType == 0) {
                Intent intent = new Intent ();
                intent.putExtra ("DEVICE_INFO", deviceInfoXml);
                intent.putExtra ("RD_SERVICE_INFO", rdServiceXml);
                setResult (Activity.RESULT_OK, intent);
            } else {
                sendDeviceResult (deviceInfoXml, rdServiceXml);
            }
            finish ();
        } catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Same order as finishWithDeviceInfo: release, unregister, deliver, then finish. The single
     * PID_DATA string goes through setResult for type 0 and through the ResultReceiver otherwise.
     */
    public final void finishWithPidData(String pidDataXml) {
        try {
            releaseResources();
            try {
                unregisterReceiver(updateReceiver);
            } catch (Exception e) {
                e.getMessage();
            }
            if (callerType == 0) {
                Intent intent = new Intent();
                intent.putExtra("PID_DATA", pidDataXml);
                setResult(Activity.RESULT_OK, intent);
            } else {
                sendPidDataResult(pidDataXml);
            }
            finish();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // In preview mode, back never closes the activity; it only stops the native capture.
            // Otherwise back stops any active progress and then closes normally.
            if (captureProgress != null && captureProgress.active) {
                captureProgress.stop();
                if (!CaptureSettings.usePreview) {
                    super.onBackPressed();
                }
            } else {
                if (!CaptureSettings.usePreview)
                    super.onBackPressed();
            }

            if (CaptureSettings.usePreview)
                MIDFingerL1Native.StopCapture();

        } catch (Exception e) {
            // If stopping fails, preview mode still stops the native capture and other modes still
            // close.
            e.getMessage();
            if (CaptureSettings.usePreview)
                MIDFingerL1Native.StopCapture();
            else
                super.onBackPressed();
        }
    }

    /**
     * Compares the stored device id and the stored blocked id with this device's Android id,
     * ignoring case. A match starts the message activity in a new task with the deactivated or
     * blocked text and returns true. Null or empty stored ids never match.
     */
    public final boolean checkSystemBlocked() {
        try {
            if (DeviceClient.getDeviceImei() != null){
                if (!DeviceClient.getDeviceImei().equalsIgnoreCase("")){
                    if (DeviceClient.getDeviceImei().equalsIgnoreCase(appState.getAndroidId())){
                        Intent msgIntent = new Intent(RDServiceActivity.this, NotificationMsgActivity.class);
                        msgIntent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        msgIntent.putExtra("message", getResources().getString(R.string.system_deactivated));
                        startActivity(msgIntent);
                        return true;
                    }
                }
            }
            if (DeviceClient.getBlockedImei() != null){
                if (!DeviceClient.getBlockedImei().equalsIgnoreCase("")){
                    if (DeviceClient.getBlockedImei().equalsIgnoreCase(appState.getAndroidId())){
                        Intent msgIntent = new Intent(RDServiceActivity.this, NotificationMsgActivity.class);
                        msgIntent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        msgIntent.putExtra("message", getResources().getString(R.string.system_blocked));
                        startActivity(msgIntent);
                        return true;
                    }
                }
            }
        } catch (Exception e){
            // A failure is only logged and the method returns false, so startup continues.
            appState.writeInfoLog("RDServiceActivity Error while show system Dialog  :: " + e);
        }
        return false;
    }


    /**
     * Uses GONE rather than INVISIBLE, so hidden finger images take up no layout space.
     */
    public final void hideFingerImages(){
        try {
            leftLittleImage.setVisibility(View.GONE);
            rightLittleImage.setVisibility(View.GONE);
            leftRingImage.setVisibility(View.GONE);
            rightRingImage.setVisibility(View.GONE);
            leftMiddleImage.setVisibility(View.GONE);
            rightMiddleImage.setVisibility(View.GONE);
            leftIndexImage.setVisibility(View.GONE);
            rightIndexImage.setVisibility(View.GONE);
            leftThumbImage.setVisibility(View.GONE);
            rightThumbImage.setVisibility(View.GONE);
        }catch (Exception e){
            e.getMessage();
        }
    }

    public final void finishSession() {
        try {
            // Re-creates appState if it is missing, because handleIntent's exception path can call
            // this before appState is set.
            if (appState == null) {
                appState = new DeviceClient(getApplicationContext());
            }
            // Resets the session state to 1 before replying. Callers other than type 0 get
            // RESULT_CANCELED with an empty bundle, and the screen closes either way.
            FingerprintUtils.state = 1;
            try {
                unregisterReceiver (updateReceiver);
            } catch (Exception ignored) {

            }
            // A type 0 caller finishes without setResult and so gets the platform's default
            // RESULT_CANCELED with no data.
            if (callerType == 0){
                finish();
            }else{
                try {
                    ResultReceiver resultReceiver = (ResultReceiver) getIntent().getParcelableExtra("KEY_RECEIVER");
                    if(resultReceiver != null) {
                        resultReceiver.send(Activity.RESULT_CANCELED, new Bundle());
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                finish();
            }
        } catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Reads the caller type, loads configuration, and maps the action to a code. Codes 0 and 1 go
     * to the device-info branch and codes 2 and 3 to handleCaptureRequest. An unknown action, or
     * no intent, ends in finishSession. A null action throws when compared or switched on, which
     * is caught and also ends in finishSession.
     */
    public final void handleIntent() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                try {
                    if(intent.hasExtra ("TYPE")) {
                        callerType = intent.getIntExtra ("TYPE", 0);
                    }
                } catch (Exception ex) {
                    callerType = 0;
                }
                String action = intent.getAction ();
                // Loads configuration before any routing, because the device-info checks and
                // handleCaptureRequest read scannerInfo, sysConfig, deviceConfig and
                // serverVerifier.
                loadScannerData();

                // getCallingPackage is non-null only when the activity was started for a result.
                // Otherwise the calling_package extra is used.
                String callerName = this.getCallingPackage () != null ? this.getCallingPackage () :
                        getIntent ().getStringExtra ("calling_package");

                if (callerName != null) {
                    // A BROWSE action from an identified caller closes at once without any result
                    // or receiver reply.
                    if (action.equals ("L1.BROWSE.CAPTURE") || action.equals ("L1.BROWSE.INFO")) {
                        finish ();
                        return;
                    }
                }

                int actionCode = -1;
                switch (action) {
                    case "in.gov.uidai.rdservice.fp.CAPTURE":
                        actionCode = 3;
                        break;
                    case "in.gov.uidai.rdservice.fp.INFO":
                        actionCode = 1;
                        break;
                    case "L1.BROWSE.CAPTURE":
                        actionCode = 2;
                        break;
                    case "L1.BROWSE.INFO":
                        actionCode = 0;
                        break;
                }
                switch (actionCode) {
                    case 0:
                    case 1: // Handle GET DEVICE INFO request
                        // State 2 is reported as "USED" through status 3, and keepSession is
                        // cleared so onDestroy leaves that state alone.
                        if (FingerprintUtils.state == 2) {
                            finishWithDeviceInfo(getDeviceInfoXml(), getRDServiceXml(3));
                            keepSession = false;
                            return;
                        }

                        // Each of these conditions answers at once with status 1, which the
                        // mapping reports as "NOTREADY".
                        if (DeviceClient.managementPrefs.getBoolean("forcefw", false)){
                            finishWithDeviceInfo(getDeviceInfoXml(), getRDServiceXml(1));
                            return;
                        }

                        if (DeviceClient.isServiceStarted()) {
                            finishWithDeviceInfo(getDeviceInfoXml(), getRDServiceXml(1));
                            return;
                        }

                        if (FingerprintUtils.taskState == 1) {
                            finishWithDeviceInfo(getDeviceInfoXml(), getRDServiceXml(1));
                            return;
                        }

                        int isDeviceConnected = MIDFingerL1Native.IsDeviceConnected(deviceFd, "MFS110");
                        if (isDeviceConnected == 0) {
                            int status = MIDFingerL1Native.validateFwVersion();
                            if (status == MIDFingerL1Native.INVLD_FIRMWARE) {
                                finishWithDeviceInfo(getDeviceInfoXml(), getRDServiceXml(1));
                                return;
                            } else if (status == MIDFingerL1Native.INVLD_FIRMWARE_UPDATE_FW) {
                                finishWithDeviceInfo(getDeviceInfoXml(), getRDServiceXml(1));
                                return;
                            }
                        }

                        // A missing deviceConfig skips this status check. Only non-"1" values are
                        // reported as not ready here.
                        if (deviceConfig != null){
                            if ((!deviceConfig.deviceStatus.equals("1") || !deviceConfig.aadhaarStatus.equals ("1")) ){
                                finishWithDeviceInfo(getDeviceInfoXml(), getRDServiceXml(1));
                                return;
                            }
                        }

                        if (scannerInfo != null) {
                            isDeviceConnected = MIDFingerL1Native.IsDeviceConnected(deviceFd, "MFS110");
                            if (isDeviceConnected != 0) {
                                // Follows the same idleMode pattern as capture: a retry replies
                                // "NOTREADY" and resets idleMode, and a first attempt shows the
                                // waiting dialog, starts a search and leaves the activity open.
                                if (DeviceClient.idleMode == 1){
                                    finishWithDeviceInfo(getDeviceInfoXml(), getRDServiceXml(1));
                                    DeviceClient.idleMode = 0;
                                    return;
                                }else{
                                    if (DeviceClient.isServiceStarted()){
                                        finishWithDeviceInfo(getDeviceInfoXml(), getRDServiceXml(1));
                                    }else{
                                        dialogMessage = "Device is verifying on the server. Please wait...";
                                        showMessageDialog ();
                                        appState.sendFindDeviceBroadcast();
                                        DeviceClient.idleMode = 1;
                                    }
                                }
                                return;
                            }else{
                                if (DeviceClient.isProduction()) {
                                    int[] deviceKeyStatus = new int[1];
                                    String key = DeviceClient.getDevicePubKey(deviceKeyStatus);
                                    // Status 2 also maps to "NOTREADY". It is used when the
                                    // production key is missing or its verification throws.
                                    if (key == null || key.isEmpty()) {
                                        finishWithDeviceInfo (getDeviceInfoXml (), getRDServiceXml (2));
                                        return;
                                    } else {
                                        try {
                                            if (!serverVerifier.verify (key)) {
                                                // When the server rejects the key, the activity
                                                // stays open with the waiting dialog and a search is
                                                // started. Unlike the disconnected case, idleMode is
                                                // not set.
                                                dialogMessage = "Device is verifying on the server. Please wait...";
                                                showMessageDialog ();
                                                appState.sendFindDeviceBroadcast();
                                                return;
                                            }
                                        } catch (Exception e){
                                            appState.writeInfoLog("Error while verify device key :: " + e);
                                            finishWithDeviceInfo (getDeviceInfoXml (), getRDServiceXml (2));
                                            return;
                                        }
                                    }
                                }

                                // Every check passed, so status 0 reports "READY".
                                finishWithDeviceInfo(getDeviceInfoXml(), getRDServiceXml(0));
                                return;
                            }
                        } else {
                            // Without scanner info the reply is "NOTREADY". A device search is
                            // still started unless the service is already running, and appState is
                            // safe to use here because releaseResources never clears it.
                            finishWithDeviceInfo (getDeviceInfoXml (), getRDServiceXml (1));
                            if (!DeviceClient.isServiceStarted()){
                                appState.sendFindDeviceBroadcast();
                            }
                            return;
                        }

                    case 2: // Handle CAPTURE request
                    case 3:
                        // Both capture actions take the request XML from the PID_OPTIONS extra. A
                        // missing extra is passed on as null and answered with 730.
                        String pidOptionsXml = intent.getStringExtra ("PID_OPTIONS");
                        handleCaptureRequest(pidOptionsXml);
                        return;
                    default:
                        break;
                }
            }
            finishSession ();
        } catch (Exception ex) {
            appState.writeInfoLog("MainActivity.FindRequestError :: " + ex);
            finishSession ();
        }
    }

    public final void releaseResources() {
        try {
            // Releases the progress once and sets it to null, so a second call skips it.
            CaptureProgress progress = captureProgress;
            if (progress != null) {
                progress.release();
                captureProgress = null;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            // Clears configuration and view references, so any code reading these fields after a
            // finish sees null.
            scannerInfo = null;
            sysConfig = null;
            deviceConfig = null;
            serverVerifier = null;
            mainLayout = null;
            nextCaptureButton = null;
            leftLittleImage = null;
            leftRingImage = null;
            leftMiddleImage = null;
            leftIndexImage = null;
            leftThumbImage = null;
            rightLittleImage = null;
            rightRingImage = null;
            rightMiddleImage = null;
            rightIndexImage = null;
            rightThumbImage = null;
            fingerCaptures = null;
        } catch (Exception e) {
            e.getMessage();
        }
        // The native callback stays registered while state is 2, because a capture still in
        // progress relies on it.
        if (FingerprintUtils.state != 2) {
            MIDFingerL1Native.RegisterCallback(null);
        }
        System.runFinalization();
    }

    /**
     * Starts with empty ids and rdsVer "1.3.0" and fills dpId, rdsId and mi from sysConfig when it
     * exists. dc, mc and srno are set only when mc is non-null, the scanner answers as connected,
     * and getDeviceCode returns 0.
     */
    public final DeviceInfo buildDeviceInfo(String mc) {
        DeviceInfo info = new DeviceInfo();
        try {
            info.dpId = "";
            info.rdsId = "";
            info.rdsVer = "1.3.0";
            info.dc = "";
            info.mc = "";
            info.mi = "";
            Param serialParam = new Param();
            serialParam.name = "srno";
            serialParam.value = "";
            try {
                if (sysConfig != null) {
                    info.dpId = sysConfig.dpId;
                    info.rdsId = sysConfig.rdsId;
                    info.rdsVer = "1.3.0";
                    info.mi = sysConfig.mi;
                }
                String[] deviceCode = new String[1];
                int codeStatus = DeviceClient.getDeviceCode(deviceCode);
                // The device code is fetched before this test, so getDeviceCode runs even when mc
                // is null and its result is discarded.
                if (mc != null && MIDFingerL1Native.IsDeviceConnected(deviceFd, "MFS110") == 0 && codeStatus == 0) {
                    info.dpId = sysConfig.dpId;
                    info.rdsId = sysConfig.rdsId;
                    info.rdsVer = "1.3.0";
                    info.dc = deviceCode[0];
                    info.mc = mc;
                    info.mi = sysConfig.mi;
                    serialParam.value = scannerInfo.serialNo;
                }
            } catch (Exception e) {
                appState.writeInfoLog("Error while generate device info :: " + e);
            }
            Param sysIdParam = new Param();
            sysIdParam.name = "sysid";
            sysIdParam.value = appState.getAndroidId();
            Param timestampParam = new Param();
            timestampParam.name = "ts";
            timestampParam.value = DeviceClient.getTimestampWithOffset();
            Param modalityParam = new Param();
            modalityParam.name = "modality_type";
            modalityParam.value = "Finger";
            Param deviceTypeParam = new Param();
            deviceTypeParam.name = "device_type";
            deviceTypeParam.value = "L1";
            // Params always appear in this order: srno, sysid, ts, modality_type "Finger",
            // device_type "L1". Only srno can be blank.
            additional_info additionalInfo = new additional_info();
            ArrayList<Param> params = new ArrayList<>();
            params.add(serialParam);
            params.add(sysIdParam);
            params.add(timestampParam);
            params.add(modalityParam);
            params.add(deviceTypeParam);
            additionalInfo.params = params;
            info.add_info = additionalInfo;
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * Wraps only the Resp in PidData and leaves every other element unset. If serializing fails,
     * it returns the same fixed 740 XML as serializePidDataResult.
     */
    public final String buildPidDataXml(Resp resp) {
        try {
            PidData pidData = new PidData();
            pidData.resp = resp;
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidData, writer);
            return writer.toString();
        } catch (Exception e) {
            appState.writeInfoLog("Error while generate pid data :: " + e);
            return "<PidData><Resp errCode=\"740\" errInfo=\"" + RdServiceErrors.getErrorMessage(740)
                    + "\" fCount=\"0\" fType=\"0\" iCount=\"0\" iType=\"0\" nmPoints=\"0\" pCount=\"0\" pType=\"0\" qScore=\"0\"/></PidData>";
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // The dialog text is kept across re-creation, so a restored message dialog keeps its
            // wording.
            outState.putString("DIALOG_MSG", dialogMessage);
            super.onSaveInstanceState(outState);
        } catch (Exception e){
            e.getMessage();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            dialogMessage = savedInstanceState.getString("DIALOG_MSG");
        } catch (Exception e){
            e.getMessage();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is inflated again here, so every view field must be bound again before use.
        setContentView(R.layout.activity_main);

        try {
            // bindViews also re-creates deviceManager and serverVerifier, and on a first run it
            // clears the database tables.
            bindViews();
            try{
            // channelCount and bufferSize hold the visibility values stored by onClick and by the
            // capture start. Both are static, so they persist across the new layout.
            nextCaptureButton.setVisibility(CaptureSettings.channelCount);
                mainLayout.setVisibility(CaptureSettings.bufferSize);
            }catch (Exception e){
                e.getMessage();
            }

            // The old dialog is dismissed and its flag cleared before showCancelDialog sets the
            // flag again on the new instance.
            if (cancelDialogShowing) {
                try {
                    if (cancelDialog != null) {
                        cancelDialog.dismiss();
                        cancelDialogShowing = false;
                        cancelDialog = null;
                    }
                } catch (Exception e){
                    e.getMessage();
                }
                showCancelDialog();

            }
            if (messageDialogShowing) {
                try {
                    if (messageDialog != null) {
                        messageDialog.dismiss();
                        messageDialogShowing = false;
                        messageDialog = null;
                    }
                } catch (Exception e){
                    e.getMessage();
                }
                showMessageDialog();


            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onStop() {
        try {
            // Only production builds stop capture when the activity leaves the screen: an active
            // progress is stopped, and in preview mode the native capture is stopped too.
            if (DeviceClient.isProduction()){
                try {
                    if (captureProgress != null && captureProgress.active) {
                        captureProgress.stop();
                    }

                    if (CaptureSettings.usePreview)
                        MIDFingerL1Native.StopCapture();
                } catch (Exception e) {
                    e.getMessage();
                    try {
                        if (CaptureSettings.usePreview)
                            MIDFingerL1Native.StopCapture();
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            super.onStop();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // keepSession is false only after a state-2 request, so in every other case the shared
            // state goes back to 1 when the activity is destroyed.
            if (keepSession) {
                FingerprintUtils.state = 1;
            }
            try {
                unregisterReceiver (updateReceiver);
            } catch (Exception e) {
                e.getMessage();
            }
            try {
                // Everything in the app cache directory is deleted recursively, so files written
                // there do not outlive this activity.
                File dir = appState.appContext.getCacheDir ();
                DeviceClient.deleteRecursively (dir);
            } catch (Exception e) {
                e.getMessage();
            }
        } catch (Exception ex) {
           ex.getMessage();
        }
        try{
            super.onDestroy ();
            System.runFinalization ();
        }catch (Exception ex){
            ex.getMessage();
        }

    }

    public final void bindViews() {
        try {
            mainLayout = findViewById(R.id.llMain);
            statusText = findViewById(R.id.tvStatus);
            nextCaptureButton = findViewById(R.id.btnNextCapture);
            leftLittleImage = findViewById(R.id.imgLeftLittle);
            leftRingImage = findViewById(R.id.imgLeftRing);
            leftMiddleImage = findViewById(R.id.imgLeftMiddle);
            leftIndexImage = findViewById(R.id.imgLeftIndex);
            leftThumbImage = findViewById(R.id.imgLeftThumb);

            rightLittleImage = findViewById(R.id.imgRightLittle);
            rightRingImage = findViewById(R.id.imgRightRing);
            rightMiddleImage = findViewById(R.id.imgRightMiddle);
            rightIndexImage = findViewById(R.id.imgRightIndex);
            rightThumbImage = findViewById(R.id.imgRightThumb);
            nextCaptureButton.setOnClickListener(this);

            deviceManager = new ClientDatabase(this);

            serverVerifier = new ServerVerifier(this);

            // The first time the IsEncryptDB flag is seen unset, it is saved as true, all tables
            // are cleared, and a device search is broadcast. Because the flag is saved first,
            // later calls, including those from onConfigurationChanged, skip this block.
            if (!DeviceClient.managementPrefs.getBoolean("IsEncryptDB", false)) {
                PrefsEditor edit = (PrefsEditor) DeviceClient.managementPrefs.edit();
                edit.putBoolean("IsEncryptDB", true);
                edit.apply();
                deviceManager.clearAllTablesSilently();
                appState.sendFindDeviceBroadcast();
            }
        } catch (Exception e){
            e.getMessage();
        }
    }
}
