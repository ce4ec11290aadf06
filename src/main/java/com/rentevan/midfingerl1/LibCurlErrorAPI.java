/*
 * Turns negative network error codes into readable messages. The constants carry libcurl's error
 * names with the sign flipped. GetError maps most of them to fixed text through a switch and
 * passes any other value to MIDFingerL1Native.GetServerErrDescription.
 */
package com.rentevan.midfingerl1;

public class LibCurlErrorAPI {
    /**
     * Each constant is the negative of the libcurl code with the same name, so -4 here stands for
     * libcurl's code 4.
     */
    public static final int NOT_BUILT_IN = -4;

    public static final int OUT_OF_MEMORY = -27;

    /**
     * Codes run from -1 downward but skip values such as -20, -24, -29 and -32, which have no
     * constant and no switch case.
     */
    public static final int UNSUPPORTED_PROTOCOL = -1;

    public static final int FAILED_INIT = -2;

    public static final int URL_MALFORMAT = -3;

    public static final int COULDNT_RESOLVE_PROXY = -5;

    public static final int COULDNT_RESOLVE_HOST = -6;

    public static final int COULDNT_CONNECT = -7;

    public static final int FTP_WEIRD_SERVER_REPLY = -8;

    public static final int REMOTE_ACCESS_DENIED = -9;

    public static final int FTP_ACCEPT_FAILED = -10;

    public static final int FTP_WEIRD_PASS_REPLY = -11;

    public static final int FTP_ACCEPT_TIMEOUT = -12;

    public static final int FTP_WEIRD_PASV_REPLY = -13;

    public static final int FTP_WEIRD_227_FORMAT = -14;

    public static final int FTP_CANT_GET_HOST = -15;

    /**
     * Same name as libcurl's code 16, which GetError describes as an HTTP2 framing problem.
     */
    public static final int HTTP2 = -16;

    public static final int FTP_COULDNT_SET_TYPE = -17;

    public static final int PARTIAL_FILE = -18;

    public static final int FTP_COULDNT_RETR_FILE = -19;

    public static final int QUOTE_ERROR = -21;

    public static final int HTTP_RETURNED_ERROR = -22;

    public static final int WRITE_ERROR = -23;

    public static final int UPLOAD_FAILED = -25;

    public static final int READ_ERROR = -26;

    public static final int OPERATION_TIMEDOUT = -28;

    public static final int FTP_PORT_FAILED = -30;

    public static final int FTP_COULDNT_USE_REST = -31;

    public static final int RANGE_ERROR = -33;

    public static final int HTTP_POST_ERROR = -34;

    public static final int SSL_CONNECT_ERROR = -35;

    public static final int BAD_DOWNLOAD_RESUME = -36;

    public static final int FILE_COULDNT_READ_FILE = -37;

    public static final int LDAP_CANNOT_BIND = -38;

    public static final int LDAP_SEARCH_FAILED = -39;

    public static final int FUNCTION_NOT_FOUND = -41;

    public static final int ABORTED_BY_CALLBACK = -42;

    public static final int BAD_FUNCTION_ARGUMENT = -43;

    /**
     * GetError's text for this code speaks of the RD Service being out of date rather than of an
     * interface failure.
     */
    public static final int INTERFACE_FAILED = -45;

    public static final int TOO_MANY_REDIRECTS = -47;

    public static final int UNKNOWN_OPTION = -48;

    public static final int TELNET_OPTION_SYNTAX = -49;

    public static final int PEER_FAILED_VERIFICATION = -51;

    public static final int GOT_NOTHING = -52;

    public static final int SSL_ENGINE_NOTFOUND = -53;

    public static final int SSL_ENGINE_SETFAILED = -54;

    public static final int SEND_ERROR = -55;

    public static final int RECV_ERROR = -56;

    public static final int SSL_CERTPROBLEM = -58;

    public static final int SSL_CIPHER = -59;

    public static final int SSL_CACERT = -60;

    public static final int BAD_CONTENT_ENCODING = -61;

    public static final int LDAP_INVALID_URL = -62;

    public static final int FILESIZE_EXCEEDED = -63;

    public static final int USE_SSL_FAILED = -64;

    public static final int SEND_FAIL_REWIND = -65;

    public static final int SSL_ENGINE_INITFAILED = -66;

    public static final int LOGIN_DENIED = -67;

    public static final int TFTP_NOTFOUND = -68;

    public static final int TFTP_PERM = -69;

    public static final int REMOTE_DISK_FULL = -70;

    public static final int TFTP_ILLEGAL = -71;

    public static final int TFTP_UNKNOWNID = -72;

    public static final int REMOTE_FILE_EXISTS = -73;

    public static final int TFTP_NOSUCHUSER = -74;

    public static final int CONV_FAILED = -75;

    public static final int CONV_REQD = -76;

    public static final int SSL_CACERT_BADFILE = -77;

    public static final int REMOTE_FILE_NOT_FOUND = -78;

    public static final int SSH = -79;

    public static final int SSL_SHUTDOWN_FAILED = -80;

    public static final int AGAIN = -81;

    public static final int SSL_CRL_BADFILE = -82;

    /**
     * Declared but has no case in GetError, so -83 goes to the native lookup.
     */
    public static final int SSL_ISSUER_ERROR = -83;

    public static final int FTP_PRET_FAILED = -84;

    public static final int RTSP_CSEQ_ERROR = -85;

    public static final int RTSP_SESSION_ERROR = -86;

    public static final int FTP_BAD_FILE_LIST = -87;

    public static final int CHUNK_FAILED = -88;

    public static final int NO_CONNECTION_AVAILABLE = -89;

    public static final int SSL_PINNEDPUBKEYNOTMATCH = -90;

    public static final int SSL_INVALIDCERTSTATUS = -91;

    /**
     * The lowest code handled; anything below -92 goes to the native lookup.
     */
    public static final int HTTP2_STREAM = -92;

    /**
     * Private so the class is used only through its constants and the static GetError.
     */
    private LibCurlErrorAPI() {
    }

    /**
     * Returns fixed text for each listed case, and for any other code, including zero, positive
     * values, gaps and -83, asks MIDFingerL1Native.GetServerErrDescription. Example: GetError(-7)
     * returns "Failed to connect to host or proxy." and never reaches the native call.
     */
    public static String GetError(int curlError) {
        switch (curlError) {
            // Cases run from -92 upward in steps of one except for the gaps, and each returns
            // directly, so there is no fall-through between them.
            case -92:
                return "Stream error in the HTTP/2 framing layer.";
            case -91:
                return "Status returned failure when asked with opt ssl verify status.";
            case -90:
                return "Failed to match the pinned key specified with pinned public key.";
            case -89:
                return "No connection available.";
            case -88:
                return "Chunk callback reported error.";
            case -87:
                return "Unable to parse file list.";
            case -86:
                return "Mismatch of RTSP Session Identifiers.";
            case -85:
                return "Mismatch of RTSP CSeq numbers.";
            case -84:
                return "The FTP server does not understand the PRET command at all or does not support the given argument. ";
            // Case -83 is missing between -82 and -84, so SSL_ISSUER_ERROR takes the native path.
            case -82:
                return "Failed to load CRL file";
            case -81:
                return "Socket is not ready.";
            case -80:
                return "Failed to shut down the SSL connection.";
            case -79:
                return "An unspecified error occurred during the SSH session.";
            case -78:
                return "The resource referenced in the URL does not exist.";
            case -77:
                return "Problem with reading the SSL CA cert.";
            case -76:
                return "Caller must register conversion callbacks.";
            case -75:
                return "Character conversion failed.";
            case -74:
                return "This error should never be returned by a properly functioning TFTP server.";
            case -73:
                return "File already exists and will not be overwritten.";
            case -72:
                return "Unknown transfer ID.";
            case -71:
                return "Illegal operation.";
            case -70:
                return "Out of disk space on the server.";
            case -69:
                return "Permission problem on the server.";
            case -68:
                return "File not found on server.";
            case -67:
                return "The remote server denied to login";
            case -66:
                return "Initiating the SSL Engine failed.";
            case -65:
                return "When doing a send operation the rewinding operation failed.";
            case -64:
                return "Requested Http SSL level failed.";
            case -63:
                return "Maximum file size exceeded.";
            case -62:
                return "Invalid LDAP URL.";
            case -61:
                return "Unrecognized transfer encoding.";
            case -60:
                return "Peer certificate cannot be authenticated with known CA certificates.";
            case -59:
                return "Couldn't use specified cipher.";
            case -58:
                return "problem with the local client certificate.";
            case -56:
                return "Failure with receiving network data.";
            case -55:
                return "Failed sending network data.";
            case -54:
                return "Failed setting the selected SSL crypto engine as default!";
            case -53:
                return "The specified crypto engine wasn't found.";
            case -52:
                return "Nothing was returned from the server";
            case -51:
                return "The remote server's SSL certificate or SSH md5 fingerprint was deemed not OK.";
            case -49:
                return "A telnet option string was Illegally formatted.";
            case -48:
                return "Unknown option";
            case -47:
                return "Too many redirects.";
            // This is the only case whose text names the RD Service instead of a network
            // condition.
            case -45:
                return "RD Service is out of date.Please update.";
            case -43:
                return "Internal Network error. A function was called with a bad parameter.";
            case -42:
                return "Aborted by callback.";
            case -41:
                return "A required zlib function was not found.";
            case -39:
                return "LDAP search failed.";
            case -38:
                return "LDAP cannot bind. LDAP bind operation failed.";
            case -37:
                return "Service couldn't read file";
            case -36:
                return "The download could not be resumed because the specified offset was out of the file boundary.";
            case -35:
                return "A problem occurred somewhere in the SSL/TLS handshake.";
            case -34:
                return "Http post error.";
            case -33:
                return "Invalid value for env";
            case -31:
                return "The REST command returned error.";
            case -30:
                return "The PORT command returned error..";
            case -28:
                return "Operation timeout. The specified time-out period was reached according to the conditions.";
            case -27:
                return "A memory allocation network request failed.";
            case -26:
                return "There was a problem reading an error returned by the read callback.";
            case -25:
                return "Failed starting the upload.";
            case -23:
                return "An error occurred when writing received data.";
            case -22:
                return "HTTP Error.";
            // The message spells out the 400-or-higher threshold that defines this code.
            case -21:
                return "When sending custom \"QUOTE\" commands to the remote server, one of the commands returned an error code that was 400 or higher.";
            case -19:
                return "This was either a weird reply to a 'RETR' or a zero byte transfer complete.";
            case -18:
                return "A file transfer was shorter or larger than expected.";
            case -17:
                return "Received an error when trying to set the transfer mode to binary or ASCII.";
            case -16:
                return "A problem was detected in the HTTP2 framing layer.";
            case -15:
                return "An internal failure to lookup the host used for the new connection.";
            case -14:
                return "failed to parse PASV response.";
            case -13:
                return "Failed to get a sensible result back from the server as a response.";
            case -12:
                return "Accept timeout acured.";
            case -11:
                return "Unexpected code was returned.";
            case -10:
                return "HTTP accept failed.";
            case -9:
                return "access denied to the resource given in the URL.";
            case -8:
                return "Weird_server_reply.";
            case -7:
                return "Failed to connect to host or proxy.";
            case -6:
                return "Couldn't resolve host. The given remote host was not resolved.";
            case -5:
                return "Couldn't resolve proxy. The given proxy host could not be resolved.";
            case -4:
                return "A requested feature, protocol or option was not found.";
            case -3:
                return "The URL was not properly formatted.";
            case -2:
                return "Internal error.";
            // The last fixed case; after the switch, every value not matched above falls through
            // to the native description.
            case -1:
                return "The URL protocol does not support.";
        }
        // The native call receives the same negative or unmatched value unchanged, so the
        // server-side text comes from there; an unknown code gets no fixed text here.
        return MIDFingerL1Native.GetServerErrDescription(curlError);
    }
}
