/*
 * Cannot be instantiated; concat("v", 3, "!") gives "v3!", with the int written in decimal.
 */
package util;

public final class StringUtil
{
    private StringUtil() {
    }

    public static String concat(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }
}
