/*
 * Runs the RD service activity under Robolectric on the stub Phone, with a stub scanner and a stub
 * management server. Each test either sets the scanner up through registered or watches
 * registration happen. It then starts INFO or CAPTURE, or the local-server actions that carry TYPE
 * and KEY_RECEIVER, and reads the XML answer from the finished activity's result intent or from
 * receiver. Regex helpers pull attributes, Param values and element text out of that XML, and any
 * failed lookup fails the test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import app.device.DeviceClient;

import com.rentevan.mfs110.rdservice.R;
import com.rentevan.midfingerl1.MIDFingerL1Native;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.Phone;
import stubs.ShadowMIDFingerL1Native;

/** The RD service activity as client apps and the local server call it. */
@RunWith(RobolectricTestRunner.class)
public class RDServiceActivityTest
{
    /**
     * The stub scanner's serial; the device certificate's subject and the srno parameter must both
     * carry it.
     */
    private static final String SERIAL = "2024LT000001";
    /**
     * Both actions also appear in the INFO answer, as the paths of the CAPTURE and DEVICEINFO
     * interfaces.
     */
    private static final String INFO = "in.gov.uidai.rdservice.fp.INFO";
    private static final String CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";
    /**
     * Shown while a request waits for the device check after the scanner loses its session.
     */
    private static final String WAIT = "Device is verifying on the server. Please wait...";
    /** Shown when the last request of a registration (the config refresh after a new device code) ends. */
    private static final String READY = "Device is ready to use.";

    private Phone phone;
    private ShadowMIDFingerL1Native.Device scanner;
    /**
     * Both stay null until receiver is answered, so assertNull(receivedCode) shows that no answer
     * has come yet.
     */
    private Integer receivedCode;
    private Bundle received;
    /**
     * With a null Handler, ResultReceiver calls onReceiveResult inside send, so the fields can be
     * read right after the action that answers.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            receivedCode = resultCode;
            received = resultData;
        }
    };

    @After
    public void close() {
        if (phone != null) {
            phone.close();
        }
    }

    @Test
    public void infoAnswersReadyWithServiceAndDeviceInfo() throws Exception {
        registered(null);
        // INFO finishes at once with RESULT_OK, giving both RD_SERVICE_INFO and DEVICE_INFO.
        Activity activity = phone.start(new Intent(INFO));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String service = shadowOf(activity).getResultIntent().getStringExtra("RD_SERVICE_INFO");
        assertEquals("READY", attr(service, "RDService", "status"));
        assertTrue(service.contains("<Interface id=\"CAPTURE\" path=\"" + CAPTURE + "\"/>"));
        assertTrue(service.contains("<Interface id=\"DEVICEINFO\" path=\"" + INFO + "\"/>"));
        assertEquals(scanner.code, attr(shadowOf(activity).getResultIntent().getStringExtra("DEVICE_INFO"), "DeviceInfo", "dc"));
    }

    @Test
    public void deviceInfoNamesTheRegisteredScanner() throws Exception {
        registered(null);
        // On the local-server INFO action, TYPE 2 answers receiver with DEVICE_INFO alone.
        phone.start(new Intent("L1.BROWSE.INFO").putExtra("TYPE", 2).putExtra("KEY_RECEIVER", receiver));

        assertEquals(Activity.RESULT_OK, (int) receivedCode);
        assertFalse(received.containsKey("RD_SERVICE_INFO"));
        String info = received.getString("DEVICE_INFO");
        assertEquals(scanner.code, attr(info, "DeviceInfo", "dc"));
        assertEquals("MFS110", attr(info, "DeviceInfo", "mi"));
        assertEquals("1.3.0", attr(info, "DeviceInfo", "rdsVer"));
        assertFalse(attr(info, "DeviceInfo", "dpId").isEmpty() || attr(info, "DeviceInfo", "rdsId").isEmpty());
        // mc is a Base64 X.509 certificate whose subject must be exactly CN= followed by the
        // serial.
        X509Certificate mc = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Base64.decode(attr(info, "DeviceInfo", "mc"), Base64.DEFAULT)));
        assertEquals("CN=" + SERIAL, mc.getSubjectX500Principal().getName());
        assertEquals(SERIAL, param(info, "srno"));
        assertEquals("5f0c3a9e21b7d4c8", param(info, "sysid"));
        // ts must be a timestamp to the second with a signed hh:mm offset, shaped
        // yyyy-MM-ddTHH:mm:ss+hh:mm.
        assertTrue(param(info, "ts").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d\\d:\\d\\d"));
        assertEquals("Finger", param(info, "modality_type"));
        assertEquals("L1", param(info, "device_type"));
    }

    @Test
    public void captureShowsTheFingerAndAnswersAFreshPidBlock() throws Exception {
        registered(null);
        // With no finger down, the capture keeps waiting, so the prompt and the finger images can
        // be checked before it ends.
        scanner.fingerPresent = false;
        Activity activity = phone.start(capture("fCount=\"1\" fType=\"0\" posh=\"LEFT_INDEX\""));
        assertTrue(phone.waitFor(() -> phone.screen().contains("Place left index finger on scanner"), 5000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgLeftIndex).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgRightIndex).getVisibility());
        scanner.fingerPresent = true;
        String first = pidData(activity);

        assertEquals("0", attr(first, "Resp", "errCode"));
        assertEquals("1", attr(first, "Resp", "fCount"));
        assertEquals(scanner.code, attr(first, "DeviceInfo", "dc"));
        assertTrue(phone.waitFor(() -> "Capture Success".equals(ShadowToast.getTextOfLatestToast()), 2000));
        String second = pidData(phone.start(capture("fCount=\"2\" fType=\"2\"")));
        assertEquals("0", attr(second, "Resp", "errCode"));
        assertEquals("2", attr(second, "Resp", "fCount"));
        assertEquals("2", attr(second, "Resp", "fType"));
        // Each capture must produce its own Data, Skey and Hmac, none of them empty and none equal
        // to the first capture's.
        for (String element : new String[]{"Data", "Skey", "Hmac"}) {
            assertFalse(text(first, element).isEmpty());
            assertNotEquals(text(first, element), text(second, element));
        }
    }

    @Test
    public void captureStopsOnBackRefusesASecondCallerAndCancelsTheWait() throws Exception {
        registered(null);
        scanner.fingerPresent = false;
        Activity activity = phone.start(capture("fCount=\"1\""));
        assertTrue(phone.waitFor(() -> phone.screen().contains("Place any finger on scanner"), 5000));
        // Pressing Back while the capture waits for a finger ends it with errCode 730.
        activity.onBackPressed();
        assertEquals("730", attr(pidData(activity), "Resp", "errCode"));

        // This capture is left waiting; meanwhile INFO reports USED and a third CAPTURE is refused
        // with 710.
        phone.start(capture("fCount=\"1\""));
        assertTrue(phone.waitFor(() -> phone.screen().contains("Place any finger on scanner"), 5000));
        Activity info = phone.start(new Intent(INFO));
        assertEquals("USED", attr(shadowOf(info).getResultIntent().getStringExtra("RD_SERVICE_INFO"), "RDService", "status"));
        assertEquals("710", attr(pidData(phone.start(capture("fCount=\"1\""))), "Resp", "errCode"));
        // A finger ends the waiting capture; the test goes on only once no RDServiceActivity is
        // left.
        scanner.fingerPresent = true;
        assertTrue(phone.waitFor(() -> phone.find(RDServiceActivity.class) == null, 15000));

        // The scanner loses its session: the request waits for the device check, and Back on that
        // wait answers the local server's receiver with RESULT_CANCELED.
        MIDFingerL1Native.UninitDevice();
        Activity waiting = phone.start(capture("fCount=\"1\"").setAction("L1.BROWSE.CAPTURE").putExtra("TYPE", 3).putExtra("KEY_RECEIVER", receiver));
        assertTrue(phone.screen().contains(WAIT));
        assertNull(receivedCode);
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_CANCELED, (int) receivedCode);
        assertTrue(received.isEmpty());
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void captureOptionsAreCheckedWithTheirCodes() throws Exception {
        registered("K7");
        // An empty request and a key under a Param named key both answer -1322. The value k7,
        // under the Param name used in key, passes against the enrolled K7.
        assertEquals("-1322", code(""));
        String key = "<CustOpts><Param name=\"mantrakey\" value=\"k7\"/></CustOpts>";
        // Each request below keeps the key valid and differs from a working request only in its
        // Opts attributes, so each errCode is tied to those attributes.
        assertEquals("110", code("<Opts fCount=\"1\" fType=\"5\" format=\"0\" pidVer=\"2.0\"/>" + key));
        assertEquals("-1322", code("<Opts fCount=\"1\" fType=\"5\" format=\"0\" pidVer=\"2.0\"/><CustOpts><Param name=\"key\" value=\"K7\"/></CustOpts>"));
        assertEquals("150", code("<Opts fCount=\"1\" fType=\"0\" format=\"0\" pidVer=\"1.0\"/>" + key));
        assertEquals("120", code("<Opts fCount=\"11\" fType=\"0\" format=\"0\" pidVer=\"2.0\"/>" + key));
        assertEquals("-2077", code("<Opts fCount=\"3\" fType=\"1\" format=\"0\" pidVer=\"2.0\"/>" + key));
        assertEquals("190", code("<Opts fCount=\"1\" fType=\"0\" pidVer=\"2.0\"/>" + key));
        assertEquals("170", code("<Opts fCount=\"2\" fType=\"0\" format=\"0\" pidVer=\"2.0\" posh=\"LEFT_INDEX, RIGHT_INDEX\"/>" + key));
        assertEquals("-2112", code("<Opts fCount=\"1\" fType=\"0\" format=\"0\" pidVer=\"2.0\" env=\"S\"/>" + key));
        // A wadh value of 46 characters gives 850.
        assertEquals("850", code("<Opts fCount=\"1\" fType=\"0\" format=\"0\" pidVer=\"2.0\" wadh=\"" + "w".repeat(46) + "\"/>" + key));
        // Unclosed XML still gets a PID_DATA answer, with errCode 100 and fCount 0.
        String parseError = pidData(phone.start(new Intent(CAPTURE).putExtra("PID_OPTIONS", "<PidOptions><Opts")));
        assertEquals("100", attr(parseError, "Resp", "errCode"));
        assertEquals("0", attr(parseError, "Resp", "fCount"));
        assertEquals("0", attr(pidData(phone.start(capture("fCount=\"1\"", key))), "Resp", "errCode"));
    }

    @Test
    public void serviceStatusFollowsRegistrationAndItsChecks() throws Exception {
        // This test enrols no serial itself and plugs in no scanner yet, so INFO first answers
        // NOTREADY.
        phone = new Phone();
        phone.launch();
        assertEquals("NOTREADY", status(phone.start(new Intent(INFO))));
        // A never-true condition makes waitFor just let 1600 ms pass; its false result is ignored.
        phone.waitFor(() -> false, 1600);
        scanner = phone.plugScanner(SERIAL);
        // "Device ready" shows as soon as the scanner is up; the service is ready once it is registered.
        assertTrue(phone.waitFor(DeviceClient::isServiceStarted, 10000));
        assertEquals("NOTREADY", status(phone.start(new Intent(INFO))));
        // Registration ends once the READY toast has shown and the service has stopped again; up
        // to 40 s are allowed.
        assertTrue(phone.waitFor(() -> ShadowToast.showedToast(READY) && !DeviceClient.isServiceStarted(), 40000));
        assertEquals("READY", status(phone.start(new Intent(INFO))));
        // While forcefw is true in the management prefs, INFO says NOTREADY and a capture answers
        // 730.
        DeviceClient.managementPrefs.edit().putBoolean("forcefw", true).apply();
        assertEquals("NOTREADY", status(phone.start(new Intent(INFO))));
        assertEquals("730", code("<Opts fCount=\"1\" fType=\"0\" format=\"0\" pidVer=\"2.0\"/>"));
        DeviceClient.managementPrefs.edit().putBoolean("forcefw", false).apply();

        // The scanner loses its session: INFO waits until the app has found it again, then answers.
        MIDFingerL1Native.UninitDevice();
        // TYPE 1 is the reverse of TYPE 2: it gives RD_SERVICE_INFO alone, with no DEVICE_INFO.
        phone.start(new Intent("L1.BROWSE.INFO").putExtra("TYPE", 1).putExtra("KEY_RECEIVER", receiver));
        assertTrue(phone.screen().contains(WAIT));
        assertNull(received);
        assertTrue(phone.waitFor(() -> received != null, 30000));
        assertFalse(received.containsKey("DEVICE_INFO"));
        assertEquals("READY", attr(received.getString("RD_SERVICE_INFO"), "RDService", "status"));
    }

    /** A new phone, its home screen up, and a scanner registered with the management server. */
    private void registered(String customKey) throws Exception {
        phone = new Phone();
        // customKey becomes the enrolled ck; null leaves the scanner without a custom key.
        phone.server.enrol(SERIAL).ck = customKey;
        phone.launch();
        phone.waitFor(() -> false, 1600);
        scanner = phone.plugScanner(SERIAL);
        // Waits up to 40 s for three things: the scanner's code moving off
        // ShadowMIDFingerL1Native.ZERO_CODE, the READY toast, and the service stopping.
        assertTrue(phone.waitFor(() -> !ShadowMIDFingerL1Native.ZERO_CODE.equals(scanner.code)
                && ShadowToast.showedToast(READY) && !DeviceClient.isServiceStarted(), 40000));
    }

    /**
     * Wraps opts in a CAPTURE request, appends format, pidVer and env P, and puts more after Opts.
     * For example, opts fCount="1" gives <PidOptions ver="1.0"><Opts fCount="1" format="0"
     * pidVer="2.0" env="P"/></PidOptions>.
     */
    private static Intent capture(String opts, String... more) {
        return new Intent(CAPTURE).putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts " + opts
                + " format=\"0\" pidVer=\"2.0\" env=\"P\"/>" + String.join("", more) + "</PidOptions>");
    }

    /**
     * Unlike capture, adds only the PidOptions wrapper, so the test controls every attribute;
     * returns the Resp errCode.
     */
    private String code(String pidOptions) throws Exception {
        return attr(pidData(phone.start(new Intent(CAPTURE).putExtra("PID_OPTIONS",
                "<PidOptions ver=\"1.0\">" + pidOptions + "</PidOptions>"))), "Resp", "errCode");
    }

    /**
     * Waits up to 15 s for the activity to finish, failing the test otherwise, then reads PID_DATA
     * from its result intent.
     */
    private String pidData(Activity activity) throws Exception {
        assertTrue(phone.waitFor(activity::isFinishing, 15000));
        return shadowOf(activity).getResultIntent().getStringExtra("PID_DATA");
    }

    private static String status(Activity activity) {
        return attr(shadowOf(activity).getResultIntent().getStringExtra("RD_SERVICE_INFO"), "RDService", "status");
    }

    /**
     * \b keeps Resp from matching Response, and \s keeps name Count from matching fCount. On <Resp
     * errCode="0" fCount="1"/>, with Resp and fCount, it gives 1.
     */
    private static String attr(String xml, String element, String name) {
        return find(xml, "<" + element + "\\b[^>]*?\\s" + name + "=\"([^\"]*)\"");
    }

    /**
     * Matches only a Param written with name then value, one space apart.
     */
    private static String param(String xml, String name) {
        return find(xml, "<Param name=\"" + name + "\" value=\"([^\"]*)\"");
    }

    /**
     * Gives the text of an element with no child elements; an empty element gives an empty string.
     */
    private static String text(String xml, String element) {
        return find(xml, "<" + element + "\\b[^>]*>([^<]*)</" + element + ">");
    }

    /**
     * Gives group 1 of the first match; no match fails the test, with the pattern and the XML in
     * the message.
     */
    private static String find(String xml, String regex) {
        Matcher m = Pattern.compile(regex).matcher(xml);
        assertTrue(regex + " in " + xml, m.find());
        return m.group(1);
    }
}
