// Stand-in for the remote management server (device registration, system config, firmware list,
// event logs, hello/probe): a loopback HTTP server whose answers are computed from each request.
// Requests are told apart by method, Content-Type header and body root element; paths are not read.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * start() binds an HttpServer to a free loopback port with a cached thread pool and sends every
 * path to handle, so baseUrl() and stop() need start() to have run first. handle answers a GET
 * from its Content-Type header alone and parses any other body as XML, choosing regDvc, fwDownload
 * or eLogs by the root tag; a parse error or an unknown tag gives 400 with plain text. The replies
 * are XML built by hand: attr escapes &, quotes and angle brackets, and child throws when a
 * required element is absent. Tests shape the answers through the public registry, firmware map
 * and volatile settings, which request threads read while the tests write them, and they read back
 * eLogs.
 */
public class ManagementServer {
    /** A registered serial. Statuses "1" active; sStatus 0/2 -> 503/504, status 0/2 -> 505/506,
     * aStatus 0 or 3/2 -> 507/508. */
    public static final class Entry {
        public volatile String dc = UUID.randomUUID().toString(), sStatus = "1", status = "1", aStatus = "1";
        /** The device's custom key (DK@ck), left out while null. */
        public volatile String ck;
    }

    public final Map<String, Entry> registry = new ConcurrentHashMap<>();
    public volatile String rdAppVer = "1.3.0", rdAppForceUpd = "0", keyValidity = "129600", sbmForceUpd = "0";
    /** Optional DK@eLConf ("lc=,lInt=,ftl=,lVal=") and UC@sPub; left out while null. */
    public volatile String eLConf, sPub;
    /** Firmware list: csbmfwver -> fw text. The newest entry is offered. */
    public final ConcurrentSkipListMap<Integer, String> firmware = new ConcurrentSkipListMap<>();
    /** Server clock minus the host clock (ServerTime). */
    public volatile long clockOffset;
    /** "dvcSerial:dT" of every event log received. */
    public final List<String> eLogs = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    public ManagementServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Registers a serial (as DEV_REGISTER does) or returns its entry. */
    public Entry enrol(String serial) {
        return registry.computeIfAbsent(serial, s -> new Entry());
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        int code = 200;
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                // hello/proxy test carries the XML Content-Type; the probe and public-IP calls none
                reply = ex.getRequestHeaders().containsKey("Content-Type") ? "True"
                        : ex.getRemoteAddress().getAddress().getHostAddress();
            } else {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
                switch (root.getTagName()) {
                    case "RegDvcReq":
                        reply = regDvc(root);
                        break;
                    case "SBMFwDownloadDvcReq":
                        reply = fwDownload(root);
                        break;
                    case "ELogs":
                        reply = eLogs(root);
                        break;
                    default:
                        code = 400;
                        reply = "Unknown request " + root.getTagName();
                }
            }
        } catch (Exception e) {
            code = 400;
            reply = "Bad request: " + e;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 200 && reply.startsWith("<") ? "text/xml" : "text/plain");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** DEV_REGISTER (DvcDetail without recfwver) enrols; SYS_CONFIG answers registered serials. */
    private String regDvc(Element root) {
        Element dvc = child(root, "DvcDetail"), sys = child(root, "SysDetail");
        String serial = dvc.getAttribute("sr"), make = dvc.getAttribute("make"), model = dvc.getAttribute("model");
        StringBuilder x = new StringBuilder("<RegDvcRes");
        attr(x, "aver", root.getAttribute("aver"));
        attr(x, "ts", sys.getAttribute("ts"));
        x.append("><ResDvcData><ErrInfo");
        if (serial.isEmpty() || make.isEmpty() || model.isEmpty() || !isCertificate(dvc.getAttribute("dvcCert"))) {
            attr(x, "err", "1503");
            attr(x, "info", "Invalid Data");
            return x.append("/></ResDvcData></RegDvcRes>").toString();
        }
        Entry e = dvc.hasAttribute("recfwver") ? registry.get(serial) : enrol(serial);
        attr(x, "err", "0");
        attr(x, "info", "success");
        x.append("/><SysStatus");
        attr(x, "sStatus", e == null ? "1" : e.sStatus);
        x.append("/><DK");
        attr(x, "dc", e == null ? ShadowMIDFingerL1Native.ZERO_CODE : e.dc);
        if (e != null) {
            attr(x, "status", e.status);
            attr(x, "aStatus", e.aStatus);
            if (e.ck != null)
                attr(x, "ck", e.ck);
        }
        if (eLConf != null)
            attr(x, "eLConf", eLConf);
        x.append("/><SysConfig");
        attr(x, "ServerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + clockOffset)));
        attr(x, "KeyValidity", keyValidity);
        attr(x, "reinitTime", "24");
        attr(x, "isLog", "0");
        attr(x, "rdAppVer", rdAppVer);
        attr(x, "rdAppForceUpd", rdAppForceUpd);
        attr(x, "cRdsVer", sys.getAttribute("rdsVer"));
        attr(x, "rdsVer", sys.getAttribute("rdsVer"));
        attr(x, "rdsId", sys.getAttribute("rdsID"));
        attr(x, "rdsMD5", "");
        attr(x, "pc", make.toUpperCase(Locale.ROOT));
        attr(x, "dpId", make.toUpperCase(Locale.ROOT));
        attr(x, "mi", model);
        attr(x, "fmrtype", "2005");
        attr(x, "firtype", "2005");
        attr(x, "UpperThresold", "60");
        attr(x, "minCapTO", "10000");
        attr(x, "maxCapTO", "15000");
        String current = dvc.getAttribute("sbmfwver");
        Integer newest = firmware.isEmpty() ? null : firmware.lastKey();
        if (newest != null && newest > parse(current)) {
            attr(x, "sbmfwlink", baseUrl());
            attr(x, "sbmforceupd", sbmForceUpd);
            attr(x, "csbmfwver", String.valueOf(newest));
            attr(x, "sbmfwver", current);
        }
        x.append("/><UC");
        if (sPub != null)
            attr(x, "sPub", sPub);
        return x.append("/></ResDvcData></RegDvcRes>").toString();
    }

    /** The newest firmware of the list (none: the device's own version). */
    private String fwDownload(Element root) {
        Element dvc = child(root, "DvcDetail"), sys = child(root, "SysDetail");
        StringBuilder x = new StringBuilder("<SBMFwDownloadDvcRes");
        attr(x, "ts", sys.getAttribute("ts"));
        attr(x, "aver", root.getAttribute("aver"));
        x.append("><ResDvcData><ErrInfo");
        attr(x, "err", "0");
        attr(x, "info", "success");
        x.append("/><Sbmfw");
        Map.Entry<Integer, String> newest = firmware.lastEntry();
        attr(x, "csbmfwver", newest == null ? dvc.getAttribute("sbmfwver") : String.valueOf(newest.getKey()));
        attr(x, "fw", newest == null ? "" : newest.getValue());
        return x.append("/></ResDvcData></SBMFwDownloadDvcRes>").toString();
    }

    /** Every log with a uId is accepted. */
    private String eLogs(Element root) {
        StringBuilder x = new StringBuilder("<ELogsRes");
        attr(x, "ver", "1.0");
        attr(x, "resId", UUID.randomUUID().toString());
        x.append("><ErrInfo");
        attr(x, "err", "0");
        x.append("/><ELogs>");
        NodeList logs = root.getElementsByTagName("ELog");
        for (int i = 0; i < logs.getLength(); i++) {
            Element log = (Element) logs.item(i);
            if (log.getAttribute("uId").isEmpty())
                continue;
            eLogs.add(log.getAttribute("dvcSerial") + ":" + log.getAttribute("dT"));
            x.append("<ELog");
            attr(x, "uId", log.getAttribute("uId"));
            attr(x, "status", "1");
            x.append("/>");
        }
        return x.append("</ELogs></ELogsRes>").toString();
    }

    private static Element child(Element root, String name) {
        NodeList list = root.getElementsByTagName(name);
        if (list.getLength() == 0)
            throw new IllegalArgumentException("no " + name);
        return (Element) list.item(0);
    }

    private static boolean isCertificate(String base64) {
        try {
            CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void attr(StringBuilder x, String name, String value) {
        x.append(' ').append(name).append("=\"").append(value.replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;")).append('"');
    }
}
