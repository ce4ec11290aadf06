package common;

import java.io.Serializable;

/**
 * Text helpers of the notification and installation code (not util.ErrorLogger).
 */
public final class ErrorLogger {
    public static String concat(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String decode(Serializable payload) {
        return String.valueOf(payload);
    }

    public static String statusName(int status) {
        return String.valueOf(status);
    }
}
