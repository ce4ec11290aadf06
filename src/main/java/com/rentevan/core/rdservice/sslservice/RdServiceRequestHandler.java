/*
 * Handles one client socket for a local RD service endpoint. run reads an HTTP-style request line,
 * headers and a CONTENT-LENGTH body. It then either answers at once (a 405 reply or a CORS
 * preflight reply) or starts an activity with an Intent and stores itself in
 * ForegroundService.callbacks under the socket's toString key, leaving the socket open for a later
 * reply. closeConnection releases the writer, reader and socket. When switchProtocolOnClose is
 * set, it also closes whichever of the service's HTTP or HTTPS server sockets is open and starts a
 * ServerTask in its place.
 */
package com.rentevan.core.rdservice.sslservice;

import android.content.Context;
import android.content.Intent;

import app.ui.SslResponseWriter;
import net.ServerTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

public final class RdServiceRequestHandler implements Runnable {
    /**
     * Holds the text of an immediate reply; only sendMethodNotAllowed and sendCorsPreflight fill
     * it, and each writes it once before closing.
     */
    public final StringBuilder responseBuffer;

    public PrintWriter writer;

    public BufferedReader reader;

    public Socket socket;

    /**
     * Set when the first bytes are not letters or the TLS layer throws; closeConnection reads and
     * clears it, and then restarts one listening server socket.
     */
    public boolean switchProtocolOnClose;

    /**
     * Header names and values, both lower-cased by run, so lookups must use lower-case keys such
     * as "content-length".
     */
    public final Hashtable headers;

    public final String[] allowedMethods;

    public final String[] allowedPaths;

    /**
     * Starts empty so run can use length() == 0 to keep only the first header line that has no
     * colon.
     */
    public String requestLine;

    public String serverUrl;

    public final Context context;

    public final ForegroundService service;

    public final void appendLine(String line) {
        responseBuffer.append(line).append("\r\n");
    }

    public final void sendMethodNotAllowed() {
        try {
            appendLine("HTTP/1.1 405 Method Not Allowed");
            appendLine("CONNECTION: CLOSE");
            appendLine("");
            // PrintWriter autoflush only fires on println/printf/format, so this text reaches the
            // socket when closeConnection closes the writer.
            writer.write(responseBuffer.toString());
        } catch (Exception e) {
            e.getMessage();
        } finally {
            closeConnection();
        }
    }

    /**
     * Sent for OPTIONS because OPTIONS is not in allowedMethods and would otherwise get a 405.
     */
    public final void sendCorsPreflight() {
        try {
            appendLine("HTTP/1.1 200 OK");
            appendLine("Access-Control-Allow-Private-Network: true");
            appendLine("ACCESS-CONTROL-ALLOW-ORIGIN: *");
            appendLine("ACCESS-CONTROL-ALLOW-METHODS: RDSERVICE,DEVICEINFO,CAPTURE");
            appendLine("ACCESS-CONTROL-ALLOW-HEADERS: Content-Type");
            appendLine("CONTENT-TYPE: text/xml; charset=utf-8");
            appendLine("");
            writer.write(responseBuffer.toString());
        } catch (Exception ignored) {

        } finally {
            closeConnection();
        }
    }

    /**
     * Stores an SslResponseWriter that wraps this handler, keyed by the same socket string that
     * run puts in the Intent's MessageReceiver, so the later result can be matched to this open
     * connection.
     */
    public final void registerPendingRequest(String requestId) {
        try {
            SslResponseWriter responseWriter = new SslResponseWriter(1, this);
            ForegroundService.callbacks.put(requestId, responseWriter);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Each resource is closed in its own try block, so a failure on one still lets the others
     * close; the writer goes first so its buffered reply is flushed before the socket closes.
     */
    public final void closeConnection() {
        try {
            if (writer != null)
                writer.close();
            writer = null;
        } catch (Exception ex) {
            ex.getMessage();
        }
        try {
            if (reader != null)
                reader.close();
            reader = null;
        } catch (Exception ex) {
            ex.getMessage();
        }
        try {
            if (socket != null)
                socket.close();
            socket = null;
        } catch (Exception ex) {
            ex.getMessage();
        }
        if(switchProtocolOnClose){
            // Cleared before restarting, so a second call on the same handler does not restart a
            // server again.
            switchProtocolOnClose = false;
            try {
                // Only one server is restarted per call: the HTTP socket if it is open, otherwise
                // the HTTPS one; the stopped flag is set before close, and the field is nulled
                // before the new ServerTask starts.
                if (service.httpServerSocket != null && (!service.httpServerSocket.isClosed())){
                    service.httpStopped = true;
                    service.httpServerSocket.close();
                    service.httpServerSocket = null;
                    new Thread(new ServerTask(service, 5)).start();
                } else {
                    if (service.httpsServerSocket != null && (!service.httpsServerSocket.isClosed())) {
                        service.httpsStopped = true;
                        service.httpsServerSocket.close();
                        service.httpsServerSocket = null;
                        new Thread(new ServerTask(service, 6)).start();
                    }
                }
            } catch (IOException ex) {
                ex.getMessage();
            }
        }
    }

    public RdServiceRequestHandler(ForegroundService service, Context context, String serverUrl, Socket socket) {
        requestLine = "";
        this.service = service;
        this.serverUrl = serverUrl;
        this.socket = socket;
        this.headers = new Hashtable();
        this.responseBuffer = new StringBuilder(100024);
        this.allowedMethods = new String[] { "RDSERVICE", "DEVICEINFO", "CAPTURE" };
        this.allowedPaths = new String[] { "*", "/", "/rd/info", "/rd/capture" };
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // Autoflush is on, but the replies here use write(), so closing the writer is what
            // sends them.
            writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder requestBuilder = new StringBuilder(100024);
            while (true) {
                String line = reader.readLine();
                // Reading stops at the blank line ending the headers, at end of stream, or at a
                // line of 100024 characters or more; the body is read later from the same reader.
                if (line == null || line.equals("") || line.length() >= 100024)
                    break;
                requestBuilder.append(line).append("\r\n");
                // A request that does not begin with letters is not a plain-text request line
                if (!requestBuilder.toString().equals("") &&
                        !(Character.isLetter(requestBuilder.charAt(0)) && Character.isLetter(requestBuilder.charAt(1)))) {
                    // The check looks only at the first two characters, so it gives the same
                    // result after every line. Example: "CAPTURE ..." passes, while a first line
                    // of just "A" fails because charAt(1) is '\r'.
                    switchProtocolOnClose = true;
                    closeConnection();
                    return;
                }
            }
            // The builder holds no empty lines, because the loop breaks on one before appending
            // it.
            String[] headerLines = requestBuilder.toString().split("\r\n");
            boolean isHeader = true;
            int linesLength = headerLines.length;
            for (int i = 0; i < linesLength; i++) {
                String line = headerLines[i];
                if (line.length() <= 0)
                    isHeader = false;
                if (isHeader) {
                    // "Content-Length: 42" becomes key "content-length" with value "42". A request
                    // line that contains a colon would be taken as a header, leaving requestLine
                    // empty so that it later gets a 405.
                    int indexOf = line.indexOf(':');
                    if (indexOf >= 0) {
                        headers.put(line.substring(0, indexOf).toLowerCase(),
                                line.substring(indexOf + 1).trim().toLowerCase());
                    } else if (requestLine.length() == 0) {
                        requestLine = line;
                    }
                }
            }
            StringBuilder body = new StringBuilder(100024);
            if (headers.containsKey("content-length")) {
                String contentLength = String.valueOf(headers.get("content-length"));
                // A missing, empty or "0" length skips the body; a non-numeric value makes
                // parseInt throw, and the catch leaves the body empty.
                if (!contentLength.isEmpty() && !contentLength.equalsIgnoreCase("0")) {
                    try {
                        int expectedLength = Integer.parseInt(contentLength);
                        char[] buffer = new char[1024];
                        // CONTENT-LENGTH counts bytes, the reader gives characters.
                        int received = 0;
                        while (received < expectedLength) {
                            int read = reader.read(buffer);
                            if (read <= 0 || read >= 100024)
                                break;
                            char[] bufferChunk = new char[read];
                            System.arraycopy(buffer, 0, bufferChunk, 0, read);
                            body.append(String.valueOf(bufferChunk));
                            // Counts UTF-8 bytes of each chunk, so "é" adds 2; the loop ends once
                            // the count reaches the declared length or the stream ends.
                            received += String.valueOf(bufferChunk).getBytes(StandardCharsets.UTF_8).length;
                        }
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            }
            String[] parts = requestLine.split(" ");
            // An empty requestLine splits to one element and gets a 405, as does any line with
            // extra spaces.
            if (parts.length != 3) {
                sendMethodNotAllowed();
                return;
            }
            // Only the method token is upper-cased for the allow check; the startsWith checks
            // below use the raw line, so a lower-case "capture" passes here but falls through to
            // the final 405.
            String method = parts[0].toUpperCase();
            String path = parts[1];
            String version = parts[2];
            if (requestLine.startsWith("OPTIONS") && path.startsWith("/")) {
                sendCorsPreflight();
                return;
            }
            if (!Arrays.asList(allowedMethods).contains(method) || !Arrays.asList(allowedPaths).contains(path) || !version.contains("HTTP/1.1")) {
                sendMethodNotAllowed();
                return;
            }
            // Matches RDSERVICE on any allowed path, unlike the two checks below, which also
            // require a specific path.
            if (requestLine.startsWith("RDSERVICE")) {
                Intent intent = new Intent();
                intent.setAction("L1.BROWSE.INFO");
                intent.setPackage("com.rentevan.mfs110.rdservice");
                intent.putExtra("KEY_RECEIVER", new ForegroundService.MessageReceiver(socket.toString()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("TYPE", 1);
                context.startActivity(intent);
                registerPendingRequest(socket.toString());
                // Returns without closing; the socket stays open in this handler, which
                // registerPendingRequest has stored.
                return;
            }
            if (requestLine.startsWith("DEVICEINFO /rd/info")) {
                Intent intent = new Intent();
                intent.setAction("L1.BROWSE.INFO");
                intent.setPackage("com.rentevan.mfs110.rdservice");
                intent.putExtra("KEY_RECEIVER", new ForegroundService.MessageReceiver(socket.toString()));
                intent.putExtra("TYPE", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(intent);
                registerPendingRequest(socket.toString());
                return;
            }
            if (requestLine.startsWith("CAPTURE /rd/capture")) {
                Intent intent = new Intent();
                intent.setAction("L1.BROWSE.CAPTURE");
                intent.setPackage("com.rentevan.mfs110.rdservice");
                // The raw body text is passed on as the capture options.
                intent.putExtra("PID_OPTIONS", body.toString());
                intent.putExtra("TYPE", 3);
                intent.putExtra("KEY_RECEIVER", new ForegroundService.MessageReceiver(socket.toString()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(intent);
                registerPendingRequest(socket.toString());
            } else {
                sendMethodNotAllowed();
            }
        } catch (Exception e) {
            // A TLS failure sets the flag so that closeConnection restarts a listening server; any
            // other exception only closes this connection.
            if (e instanceof SSLHandshakeException || e instanceof SSLException) {
                switchProtocolOnClose = true;
            }
            closeConnection();
        }
    }
}
