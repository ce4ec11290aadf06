/*
 * Provides a zero baseIndex and two getters that each build a new fixed byte array on every call,
 * so a caller may change its copy without changing later results.
 */
package app.device;

public final class KeyConstants
{
    public static final int baseIndex;

    static {
        baseIndex = 0;
        Integer.parseInt("190");
        Integer.parseInt("30");
    }

    private KeyConstants() {
    }

    // placeholder secret
    public static byte[] getEncodedBlob() {
        return new byte[] { 80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82 };
    }

    // placeholder key, base64 text
    public static byte[] getEncodedValue() {
        return new byte[] {
                85,69,120,66,81,48,86,73,84,48,120,69,82,86,73,61,10
        };
    }
}
