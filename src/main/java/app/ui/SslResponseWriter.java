/*
 * Acts as a response callback whose behavior depends on the mode. Mode 0 ignores the content and
 * posts a screen update to HomeActivity. Any other mode writes the content through an
 * RdServiceRequestHandler as a complete HTTP 200 XML response, with headers and body collected in
 * the handler's responseBuffer by appendLine. The buffer is written in a single call, and the
 * connection is closed whether or not writing succeeds.
 */
package app.ui;

import com.rentevan.core.rdservice.HomeActivity;
import com.rentevan.core.rdservice.sslservice.RdServiceRequestHandler;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import callback.ResponseCallback;

public final class SslResponseWriter implements ResponseCallback {
    public final int mode;
    public final Object target;

    public SslResponseWriter(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public final void writeResponse(String content) {
        switch (mode) {
            case 0: {
                HomeActivity homeActivity = (HomeActivity) target;
                homeActivity.runOnUiThread(new androidx.activity.ScreenUpdateRunnable(9, homeActivity));
                return;
            }
            default: {
                RdServiceRequestHandler owner = (RdServiceRequestHandler)target;
                // Over HTTPS, "Secure " is prefixed to the first occurrence of the banner. This
                // runs before the length is measured, so CONTENT-LENGTH counts the altered text.
                if (content != null && owner.serverUrl.contains("https")) {
                    content = content.replaceFirst("Acme MFS110 Authentication Vendor Device Manager", "Secure Acme MFS110 Authentication Vendor Device Manager");
                }

                // Length is counted in UTF-8 bytes, not characters; null content gives a length of
                // 0 and no body.
                int response_length = content == null ? 0 : content.getBytes(StandardCharsets.UTF_8).length;

                try {
                    owner.appendLine("HTTP/1.1 200 OK");
                    owner.appendLine("CONTENT-TYPE: TEXT/XML");
                    owner.appendLine("CONNECTION: CLOSE");
                    owner.appendLine("CACHE-CONTROL: NO-CACHE");
                    owner.appendLine("CONTENT-LENGTH: " + response_length);
                    // Point the location at the loopback address, keeping scheme and port
                    if (!owner.serverUrl.contains("127.0.0.1")) {
                        String[] schemeParts = owner.serverUrl.split("//");
                        String[] hostParts = schemeParts[1].split(":");
                        owner.serverUrl = schemeParts[0] + "//127.0.0.1:" + hostParts[1];
                    }
                    owner.appendLine("LOCATION: " + owner.serverUrl);

                    Hashtable headers = owner.headers;
                    // With no headers, the allowed origin is serverUrl. An origin of "null" in any
                    // case gives *, any other origin is echoed back, and headers without an origin
                    // fall back to serverUrl.
                    String origin = headers == null || headers.isEmpty() ? "ACCESS-CONTROL-ALLOW-ORIGIN: " + owner.serverUrl : headers.containsKey("origin") && String.valueOf(headers.get("origin")).equalsIgnoreCase("null") ? "ACCESS-CONTROL-ALLOW-ORIGIN: *" : headers.containsKey("origin") && !String.valueOf(headers.get("origin")).equalsIgnoreCase("null") ? "ACCESS-CONTROL-ALLOW-ORIGIN: " + headers.get("origin") : "ACCESS-CONTROL-ALLOW-ORIGIN: " + owner.serverUrl;
                    owner.appendLine(origin);
                    owner.appendLine("Access-Control-Allow-Private-Network: true");
                    // The blank line ends the header block before the body.
                    owner.appendLine("");

                    if (content != null) {
                        owner.appendLine(content);
                        owner.appendLine("");
                    }

                    owner.writer.write(owner.responseBuffer.toString());
                }
                catch(Exception exception) {
                    exception.getMessage();
                }
                finally {
                    // Runs after both success and failure, so each response attempt ends the
                    // connection.
                    owner.closeConnection();
                }
                return;
            }
        }
    }
}
