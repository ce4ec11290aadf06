package fingerprint;

/**
 * The capture and registration state that the screens, tasks and receivers share. app.fingerprint,
 * app.util and x2 name the same holder.
 */
public class FingerprintUtils
{
    /** 2 while a capture runs, 1 once it is over. */
    public static int state;
    /** 1 while the scanner firmware is being verified, 2 after. */
    public static int taskState;
    public static int initStarted;
    public static int initSucceeded;
    public static int requestState;
    public static int runMode;
    public static int status;

    public static void setCaptureStatus(int value) {
        state = value;
    }

    public static void finishCapture(int value) {
        state = value;
    }
}
