// Stand-in for the USB fingerprint scanner and its native library (libMIDFingerL1): a Robolectric
// shadow of com.rentevan.midfingerl1.MIDFingerL1Native holding one attached device in memory.
// ServiceCall makes the library's HTTP call with HttpURLConnection against the stubs.baseUrl
// system property.
package stubs;

import com.rentevan.midfingerl1.CaptureData;
import com.rentevan.midfingerl1.DeviceInfo;
import com.rentevan.midfingerl1.DynamicBlock;
import com.rentevan.midfingerl1.LibCurlErrorAPI;
import com.rentevan.midfingerl1.MIDFingerL1Native;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Implements(value = MIDFingerL1Native.class, isInAndroidSdk = false)
public class ShadowMIDFingerL1Native {
    public static final String ZERO_CODE = "000000000000000000000000000000000000";
    /** ISO finger position codes 0-10, taken as CaptureData.fingerPosition. */
    static final String[] POSITIONS = {"UNKNOWN", "RIGHT_THUMB", "RIGHT_INDEX", "RIGHT_MIDDLE", "RIGHT_RING",
            "RIGHT_LITTLE", "LEFT_THUMB", "LEFT_INDEX", "LEFT_MIDDLE", "LEFT_RING", "LEFT_LITTLE"};
    static final SecureRandom RANDOM = new SecureRandom();

    private static volatile Device device;
    /** Run after SetBootLoader, when the device comes back as PID 4613 (the launcher re-plugs it). */
    public static volatile Runnable onReattach;
    private static final ThreadLocal<byte[]> response = new ThreadLocal<>();
    private static volatile boolean stopRequested;

    /** One scanner: what tests set, and what the device keeps in its own memory. */
    public static final class Device {
        public final String serial;
        public volatile String pcb, make = "MANTRA", fwver = "1.0.0", sbmfwver = "1", code = ZERO_CODE;
        /** validateFwVersion's answer (0, -2049, -2113) and InitDevice's (0 or a tamper code). */
        public volatile int fwState, initResult;
        public volatile boolean fingerPresent = true;
        /** Device clock minus the host clock, set by SetRTCTime. */
        public volatile long clockOffset;
        public volatile int pid = 4612;
        /** Private key of the locally generated UIDAI test certificate (null when one was given). */
        public volatile PrivateKey uidaiKey;
        volatile String model, uidaiType;
        volatile int fd = -1;
        volatile boolean initialised;
        volatile KeyPair key;
        volatile X509Certificate cert, uidai;
        final KeyPair pchKey;
        final X509Certificate pch;
        final String chipId;

        Device(String serial) throws Exception {
            this.serial = serial;
            pcb = "P" + serial;
            chipId = hex(sha256((serial + "chip").getBytes(StandardCharsets.UTF_8))).substring(0, 24);
            pchKey = rsa();
            pch = cert("CN=PCH " + serial, pchKey.getPublic(), "CN=PCH " + serial, pchKey.getPrivate(),
                    now(), now() + 3650L * 86400000L);
        }

        public long now() {
            return System.currentTimeMillis() + clockOffset;
        }

        String time(String pattern) {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(now()));
        }
    }

    /** Plugs in a new (unregistered, keyless) scanner with this serial; it replaces any other. */
    public static Device attach(String serial) {
        try {
            device = new Device(serial);
            return device;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Device device() {
        return device;
    }

    public static void detach() {
        device = null;
    }

    @Implementation
    protected static void __staticInitializer__() {
        // Only the field initialisers run: the System.loadLibrary call is a no-op in code that
        // Robolectric instruments, so no library is loaded.
        Shadow.directInitialize(MIDFingerL1Native.class);
    }

    @Implementation
    protected static String GetErrDescription(int ecode) {
        return errorName(ecode);
    }

    @Implementation
    protected static String GetServerErrDescription(int ecode) {
        return errorName(ecode);
    }

    static String errorName(int code) {
        for (Class<?> c : new Class<?>[]{MIDFingerL1Native.class, LibCurlErrorAPI.class}) {
            for (Field f : c.getFields()) {
                try {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class && f.getInt(null) == code)
                        return f.getName();
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return "UNKNOWN_ERROR " + code;
    }

    @Implementation
    protected static int InitDevice(int deviceType, String customID, byte[] deviceSrno, DeviceInfo devInfo) {
        Device d = device;
        if (d == null || d.pid != 4612)
            return MIDFingerL1Native.DEVICE_NOT_CONNECTED;
        d.model = customID;
        devInfo.SerialNo = d.serial;
        devInfo.PCBSerialNo = d.pcb;
        devInfo.Firmware = d.fwver;
        devInfo.FirmwareVersion = d.fwver;
        devInfo.OTAVersion = d.sbmfwver;
        devInfo.Make = d.make;
        devInfo.Model = customID;
        devInfo.Width = 300;
        devInfo.Height = 400;
        devInfo.DPI = 500;
        if (d.initResult != 0)
            return d.initResult;
        if (d.cert != null && d.cert.getNotAfter().getTime() < d.now())
            return MIDFingerL1Native.DEVICE_KEY_PAIR_INVALID;
        d.fd = deviceType;
        d.initialised = true;
        return 0;
    }

    @Implementation
    protected static int UninitDevice() {
        Device d = device;
        if (d != null)
            d.initialised = false;
        return 0;
    }

    @Implementation
    protected static int IsDeviceConnected(int devType, String customID) {
        Device d = device;
        return d != null && d.initialised && d.fd == devType ? 0 : MIDFingerL1Native.DEVICE_NOT_CONNECTED;
    }

    @Implementation
    protected static int validateFwVersion() {
        Device d = device;
        return d == null ? MIDFingerL1Native.DEVICE_NOT_CONNECTED : d.fwState;
    }

    @Implementation
    protected static int SetRTCTime(String devSerNo, byte[] timeStamp) {
        Device d = device;
        if (d == null)
            return MIDFingerL1Native.DEVICE_NOT_CONNECTED;
        try {
            // "+05:30" as Android writes the zone, or "+0530" as the desktop JVM does
            String pattern = devSerNo.matches(".*[+-]\\d{4}$") ? "yyyy-MM-dd'T'HH:mm:ssZ" : "yyyy-MM-dd'T'HH:mm:ssXXX";
            Date t = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(devSerNo);
            d.clockOffset = t.getTime() - System.currentTimeMillis();
            return 0;
        } catch (Exception e) {
            return MIDFingerL1Native.FAILED_TO_SET_RTC_SYNC_TIME;
        }
    }

    @Implementation
    protected static int GetDeviceCode(byte[] oldDeviceCode, int[] Length) {
        Device d = device;
        if (d == null)
            return MIDFingerL1Native.DEVICE_NOT_CONNECTED;
        return put(d.code.getBytes(StandardCharsets.US_ASCII), oldDeviceCode, Length);
    }

    @Implementation
    protected static int SetDeviceCode(byte[] oldDeviceCode) {
        Device d = device;
        if (d == null)
            return MIDFingerL1Native.DEVICE_NOT_CONNECTED;
        if (oldDeviceCode == null || oldDeviceCode.length != 36)
            return MIDFingerL1Native.FAILED_TO_SET_DEVICE_CODE;
        d.code = new String(oldDeviceCode, StandardCharsets.US_ASCII);
        return 0;
    }

    @Implementation
    protected static int GenerateDeviceKeyPair(long QLT, String devKeyPair) {
        Device d = device;
        if (d == null)
            return MIDFingerL1Native.DEVICE_NOT_CONNECTED;
        try {
            KeyPair k = rsa();
            // Issued by the device's PCH certificate, valid for the given minutes from the device clock.
            d.cert = cert("CN=" + d.serial, k.getPublic(), d.pch.getSubjectX500Principal().getName(),
                    d.pchKey.getPrivate(), d.now() - 60000L, d.now() + QLT * 60000L);
            d.key = k;
            return 0;
        } catch (Exception e) {
            return MIDFingerL1Native.FAILED_TO_GEN_DEVICE_KEY_PAIR;
        }
    }

    @Implementation
    protected static int GetDevicePubKey(byte[] devicePublickey, int[] Length) {
        Device d = device;
        if (d == null)
            return MIDFingerL1Native.DEVICE_NOT_CONNECTED;
        try {
            return d.cert == null ? MIDFingerL1Native.FAILED_TO_GET_DEVICE_PUBLIC_KEY
                    : put(d.cert.getEncoded(), devicePublickey, Length);
        } catch (Exception e) {
            return MIDFingerL1Native.FAILED_TO_GET_DEVICE_PUBLIC_KEY;
        }
    }

    @Implementation
    protected static int SetDevicePubKey(byte[] devicePublicKey) {
        Device d = device;
        if (d == null)
            return MIDFingerL1Native.DEVICE_NOT_CONNECTED;
        try {
            d.cert = x509(devicePublicKey);
            return 0;
        } catch (Exception e) {
            return MIDFingerL1Native.FAILED_TO_SET_DEVICE_PUBLIC_KEY;
        }
    }

    @Implementation
    protected static int GetPCHCertificate(byte[] pchCert, int[] Length) {
        Device d = device;
        if (d == null)
            return MIDFingerL1Native.DEVICE_NOT_CONNECTED;
        try {
            String pem = "-----BEGIN CERTIFICATE-----\n"
                    + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(d.pch.getEncoded())
                    + "\n-----END CERTIFICATE-----\n";
            return put(pem.getBytes(StandardCharsets.US_ASCII), pchCert, Length);
        } catch (Exception e) {
            return MIDFingerL1Native.FAILED_TO_GET_PCH_CERT;
        }
    }

    @Implementation
    protected static int FWGetPCHCertificate(byte[] pchCert, int[] lLength) {
        return GetPCHCertificate(pchCert, lLength);
    }

    @Implementation
    protected static int MIDFinger_L1_GetIDHashData(byte[] mfsIdHashData, int[] Length) {
        Device d = device;
        if (d == null)
            return MIDFingerL1Native.DEVICE_NOT_CONNECTED;
        try {
            String ts = d.time("yyyy-MM-dd'T'HH:mm:ss");
            byte[] hash = sha256((d.serial + d.pcb + d.chipId + ts).getBytes(StandardCharsets.UTF_8));
            return put(concat(ts.getBytes(StandardCharsets.US_ASCII), hash), mfsIdHashData, Length);
        } catch (Exception e) {
            return MIDFingerL1Native.FAILED_TO_GET_ID_HASH;
        }
    }

    @Implementation
    protected static int SetUIDAIPubKeyCertificate(String oldCompressionRatio, byte[] uidaiPublickeyCertificate) {
        Device d = device;
        if (d == null)
            return MIDFingerL1Native.DEVICE_NOT_CONNECTED;
        try {
            if (uidaiPublickeyCertificate != null) {
                d.uidai = x509(uidaiPublickeyCertificate);
                d.uidaiKey = null;
            } else {
                KeyPair k = rsa();
                d.uidai = cert("CN=UIDAI test", k.getPublic(), "CN=UIDAI test", k.getPrivate(),
                        d.now() - 60000L, d.now() + 365L * 86400000L);
                d.uidaiKey = k.getPrivate();
            }
            d.uidaiType = oldCompressionRatio;
            return 0;
        } catch (Exception e) {
            return MIDFingerL1Native.FAILED_TO_SET_UIDAI_PUBLIC_KEY_CERT;
        }
    }

    @Implementation
    protected static int SetBootLoader() {
        Device d = device;
        if (d == null || !d.initialised)
            return MIDFingerL1Native.FAILED_TO_SET_BOOT_LOADER_MODE;
        d.initialised = false;
        // No USB re-enumeration happens on its own here. The method only switches pid to 4613 and
        // leaves it to the onReattach hook to plug the device back in, which FWInit then requires.
        d.pid = 4613;
        Runnable r = onReattach;
        if (r != null)
            r.run();
        return 0;
    }

    @Implementation
    protected static int FWInit(byte[] getDevCode, int lLength) {
        Device d = device;
        if (d == null || d.pid != 4613)
            return MIDFingerL1Native.FAILED_TO_INIT_DEVICE;
        d.fd = lLength;
        d.initialised = true;
        return 0;
    }

    @Implementation
    protected static int FWGetChipUniqueID(byte[] Chip_ID, int[] lLength) {
        Device d = device;
        return d == null ? MIDFingerL1Native.DEVICE_NOT_CONNECTED
                : put(d.chipId.getBytes(StandardCharsets.US_ASCII), Chip_ID, lLength);
    }

    @Implementation
    protected static int StopCapture() {
        stopRequested = true;
        return 0;
    }

    /**
     * Arguments by position: finger count, upper threshold, 0 FMR/1 FIR/2 both, ISO format, lower
     * threshold, frame cache, fingers, 0 XML/1 protobuf, timeout ms, dynamic block, device
     * certificate text, output buffer, output length.
     */
    @Implementation
    protected static int AutoCapture(int loptions, int fingerFlags, int templFormat, int capBmp, int timeout,
                                     int minQuality, CaptureData[] captureData, int templeCnt, long hwnd,
                                     DynamicBlock block, byte[] encKey, byte[] data, int[] dataLen) {
        Device d = device;
        if (d == null || !d.initialised)
            return MIDFingerL1Native.DEVICE_NOT_INITIALIZED;
        if (d.uidai == null)
            return MIDFingerL1Native.FAILED_TO_SET_ENC_KEY;
        stopRequested = false;
        long deadline = System.currentTimeMillis() + hwnd;
        List<String[]> bios = new ArrayList<>();
        StringBuilder points = new StringBuilder();
        int qualitySum = 0;
        // No sensor is read in this simulated scanner: whether a finger is on it comes only from
        // Device.fingerPresent, which tests set. The loop polls that flag every 50 ms until the
        // deadline (now plus hwnd) passes or StopCapture is called. A real scanner library would
        // instead wait for an actual finger on the hardware.
        for (int n = 1; n <= loptions; n++) {
            MIDFingerL1Native.CompleteCallback(MIDFingerL1Native.MIDFINGER_I_PUT_FINGER, n);
            while (!d.fingerPresent && !stopRequested && System.currentTimeMillis() < deadline)
                sleep(50);
            if (stopRequested)
                return MIDFingerL1Native.CAPTURE_STOP;
            if (!d.fingerPresent) {
                MIDFingerL1Native.CompleteCallback(MIDFingerL1Native.MID_FINGER_L1_CAPTURE_TIMEOUT, n);
                return MIDFingerL1Native.MID_FINGER_L1_CAPTURE_TIMEOUT;
            }
            int upper = Math.max(0, Math.min(100, fingerFlags));
            // The quality score is random here rather than measured from an image. The code clamps
            // fingerFlags to 0..100 and draws a value from that floor up to 100. For example,
            // fingerFlags 60 gives 60 + nextInt(41), so a score from 60 to 100, and 150 is clamped
            // to 100 and always scores 100.
            int quality = upper + RANDOM.nextInt(101 - upper);
            int minutiae = 25 + RANDOM.nextInt(40);
            MIDFingerL1Native.FingerStatusCallback(0, 1, 100 + RANDOM.nextInt(100), 100 + RANDOM.nextInt(100),
                    quality, 1, n);
            int pos = captureData != null && n <= captureData.length && captureData[n - 1] != null
                    ? captureData[n - 1].fingerPosition : 0;
            String posh = pos >= 0 && pos < POSITIONS.length ? POSITIONS[pos] : POSITIONS[0];
            if (templFormat != 1)
                bios.add(new String[]{"FMR", posh, Base64.getEncoder().encodeToString(template("FMR", minutiae))});
            if (templFormat != 0)
                bios.add(new String[]{"FIR", posh, Base64.getEncoder().encodeToString(template("FIR", minutiae))});
            points.append(points.length() > 0 ? "," : "").append(minutiae);
            qualitySum += quality;
            MIDFingerL1Native.CompleteCallback(0, n);
        }
        try {
            String ts = d.time("yyyy-MM-dd'T'HH:mm:ss");
            byte[] pid = templeCnt == 1 ? pidProtobuf(ts, block, bios) : pidXml(ts, block, bios).getBytes(StandardCharsets.UTF_8);
            byte[] sessionKey = new byte[32];
            RANDOM.nextBytes(sessionKey);
            byte[] tsBytes = ts.getBytes(StandardCharsets.US_ASCII);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, d.uidai.getPublicKey());
            StringBuilder x = new StringBuilder("<PidData><Resp");
            attr(x, "errCode", "0");
            attr(x, "errInfo", "Success");
            attr(x, "fCount", String.valueOf(loptions));
            attr(x, "fType", String.valueOf(templFormat));
            attr(x, "iCount", "0");
            attr(x, "iType", "0");
            attr(x, "pCount", "0");
            attr(x, "pType", "0");
            attr(x, "nmPoints", points.toString());
            attr(x, "qScore", String.valueOf(loptions > 0 ? qualitySum / loptions : 0));
            x.append("/><DeviceInfo");
            attr(x, "dpId", block.m_dpId);
            attr(x, "rdsId", block.m_rdsId);
            attr(x, "rdsVer", block.m_rdsVer);
            attr(x, "dc", d.code);
            attr(x, "mi", d.model);
            attr(x, "mc", encKey == null ? "" : new String(encKey, StandardCharsets.US_ASCII));
            x.append("/><Skey");
            attr(x, "ci", new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(d.uidai.getNotAfter()));
            x.append('>').append(b64(rsa.doFinal(sessionKey))).append("</Skey><Hmac>")
                    .append(b64(gcm(sessionKey, tsBytes, sha256(pid)))).append("</Hmac><Data");
            attr(x, "type", templeCnt == 1 ? "P" : "X");
            x.append('>').append(b64(concat(tsBytes, gcm(sessionKey, tsBytes, pid)))).append("</Data></PidData>");
            return put(x.toString().getBytes(StandardCharsets.UTF_8), data, dataLen);
        } catch (Exception e) {
            return MIDFingerL1Native.FAILED_TO_GET_TEMPLATE;
        }
    }

    static String pidXml(String ts, DynamicBlock block, List<String[]> bios) {
        StringBuilder x = new StringBuilder("<Pid");
        attr(x, "ts", ts);
        attr(x, "ver", block.m_pidVer);
        attr(x, "wadh", block.m_wadh);
        x.append("><Bios>");
        for (String[] bio : bios) {
            x.append("<Bio");
            attr(x, "type", bio[0]);
            attr(x, "posh", bio[1]);
            x.append('>').append(bio[2]).append("</Bio>");
        }
        x.append("</Bios>").append(nz(block.m_demo)).append(nz(block.m_pv)).append("</Pid>");
        return x.toString();
    }

    /** Fields: 1 ts, 2 ver, 3 wadh, 4 Bio {1 type, 2 posh, 3 template}, 5 demo, 6 pv. */
    static byte[] pidProtobuf(String ts, DynamicBlock block, List<String[]> bios) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        field(o, 1, ts.getBytes(StandardCharsets.UTF_8));
        field(o, 2, nz(block.m_pidVer).getBytes(StandardCharsets.UTF_8));
        field(o, 3, nz(block.m_wadh).getBytes(StandardCharsets.UTF_8));
        for (String[] bio : bios) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            field(b, 1, bio[0].getBytes(StandardCharsets.UTF_8));
            field(b, 2, bio[1].getBytes(StandardCharsets.UTF_8));
            field(b, 3, Base64.getDecoder().decode(bio[2]));
            field(o, 4, b.toByteArray());
        }
        field(o, 5, nz(block.m_demo).getBytes(StandardCharsets.UTF_8));
        field(o, 6, nz(block.m_pv).getBytes(StandardCharsets.UTF_8));
        return o.toByteArray();
    }

    static void field(ByteArrayOutputStream o, int number, byte[] value) {
        for (int v : new int[]{number << 3 | 2, value.length}) {
            while ((v & ~0x7F) != 0) {
                o.write((v & 0x7F) | 0x80);
                v >>>= 7;
            }
            o.write(v);
        }
        o.write(value, 0, value.length);
    }

    /** An ISO-style record: 4-byte magic, version, then one capture's random minutiae. */
    static byte[] template(String type, int minutiae) {
        // The result is not a real minutiae record. It is random bytes of length 32 + 6 × minutiae
        // with an 8-byte ASCII header copied over the start. For example, 40 minutiae give 272
        // bytes.
        byte[] t = new byte[32 + 6 * minutiae];
        RANDOM.nextBytes(t);
        System.arraycopy((type + "\0 20\0").getBytes(StandardCharsets.US_ASCII), 0, t, 0, 8);
        return t;
    }

    /** AES-256-GCM as the authentication API sets it: IV = last 12 bytes of ts, AAD = last 16. */
    static byte[] gcm(byte[] key, byte[] ts, byte[] plain) throws Exception {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(128, Arrays.copyOfRange(ts, ts.length - 12, ts.length)));
        c.updateAAD(Arrays.copyOfRange(ts, ts.length - 16, ts.length));
        return c.doFinal(plain);
    }

    /**
     * Arguments by position: unique code, data log, enc flag, id, ts, app key, request type, url,
     * use proxy, "ip:port", "user:pwd", body (null: GET), timeout ms, header, package, length
     * out, HTTP status out.
     */
    @Implementation
    protected static int ServiceCall(byte[] request, boolean dataLog, boolean encByteReq, String Method,
                                     String softwareVer, String hash, int timeout, String signatrue,
                                     boolean compression, String hostname, String authtoken, byte[] key,
                                     long lBBModel, String offlineMode, String logFilePath, int[] loffset,
                                     int[] retCode) {
        response.remove();
        String base = System.getProperty("stubs.baseUrl");
        if (base == null || base.isEmpty())
            return LibCurlErrorAPI.COULDNT_RESOLVE_HOST;
        try {
            // Only the path and query of the given URL are kept, resolved against stubs.baseUrl,
            // so the request never goes to the host the caller named. For example, an absolute
            // http URL ending in /a?b=1 becomes the base URL with /a?b=1. A relative, non-http or
            // unparsable URL falls back to the base URL itself.
            URL url = new URL(base);
            try {
                URI u = new URI(signatrue);
                if (u.isAbsolute() && u.getScheme().toLowerCase(Locale.ROOT).startsWith("http"))
                    url = new URL(url, (u.getRawPath() == null ? "" : u.getRawPath())
                            + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery()));
            } catch (Exception ignored) {
                // a hidden or blank url: the base itself
            }
            Proxy proxy = Proxy.NO_PROXY;
            if (compression && hostname != null) {
                int colon = hostname.lastIndexOf(':');
                proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(hostname.substring(0, colon),
                        Integer.parseInt(hostname.substring(colon + 1).trim())));
            }
            HttpURLConnection con = (HttpURLConnection) url.openConnection(proxy);
            con.setConnectTimeout((int) Math.max(0, lBBModel));
            con.setReadTimeout((int) Math.max(0, lBBModel));
            if (compression && authtoken != null)
                con.setRequestProperty("Proxy-Authorization",
                        "Basic " + Base64.getEncoder().encodeToString(authtoken.getBytes(StandardCharsets.UTF_8)));
            if (offlineMode != null && offlineMode.indexOf(':') > 0)
                con.setRequestProperty(offlineMode.substring(0, offlineMode.indexOf(':')).trim(),
                        offlineMode.substring(offlineMode.indexOf(':') + 1).trim());
            con.setRequestProperty("X-Req-Type", String.valueOf(timeout));
            if (key != null) {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                try (OutputStream out = con.getOutputStream()) {
                    out.write(key);
                }
            }
            int status = con.getResponseCode();
            InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
            byte[] body = in == null ? new byte[0] : in.readAllBytes();
            if (in != null)
                in.close();
            response.set(body);
            retCode[0] = status;
            if (loffset != null)
                loffset[0] = body.length;
            return 0;
        } catch (UnknownHostException e) {
            return compression ? LibCurlErrorAPI.COULDNT_RESOLVE_PROXY : LibCurlErrorAPI.COULDNT_RESOLVE_HOST;
        } catch (SocketTimeoutException e) {
            return LibCurlErrorAPI.OPERATION_TIMEDOUT;
        } catch (ConnectException e) {
            return LibCurlErrorAPI.COULDNT_CONNECT;
        } catch (MalformedURLException | IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return LibCurlErrorAPI.URL_MALFORMAT;
        } catch (IOException e) {
            return LibCurlErrorAPI.RECV_ERROR;
        }
    }

    @Implementation
    protected static int GetServiceResponseData(byte[] retData) {
        byte[] body = response.get();
        if (body == null)
            return LibCurlErrorAPI.READ_ERROR;
        System.arraycopy(body, 0, retData, 0, Math.min(body.length, retData.length));
        return 0;
    }

    static int put(byte[] value, byte[] out, int[] length) {
        if (value.length > out.length)
            return MIDFingerL1Native.FAILED_TO_ALLOC_MEM;
        System.arraycopy(value, 0, out, 0, value.length);
        length[0] = value.length;
        return 0;
    }

    static KeyPair rsa() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048, RANDOM);
        return g.generateKeyPair();
    }

    static X509Certificate cert(String subject, PublicKey key, String issuer, PrivateKey signer, long from, long to)
            throws Exception {
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name(issuer),
                BigInteger.valueOf(RANDOM.nextLong() & Long.MAX_VALUE), new Date(from), new Date(to),
                new X500Name(subject), key).build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
    }

    static X509Certificate x509(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    static String hex(byte[] b) {
        return String.format("%0" + b.length * 2 + "x", new BigInteger(1, b));
    }

    static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static void attr(StringBuilder x, String name, String value) {
        x.append(' ').append(name).append("=\"").append(nz(value).replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;")).append('"');
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
