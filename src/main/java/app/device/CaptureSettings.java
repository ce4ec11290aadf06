/*
 * Keeps capture flags, counters and timings in mutable static fields shared by all callers; only
 * bufferSize (8) and channelCount (4) start non-zero.
 */
package app.device;

public final class CaptureSettings
{
    public static boolean useFastMode;
    public static boolean usePreview;
    public static int bufferSize = 8;
    public static int channelCount = 4;
    public static int captureCount;
    public static long firstCaptureTime;
    public static long lastCaptureTime;
    public static long retryDelay;
    public static long timeoutMillis;

    private CaptureSettings() {
    }
}
