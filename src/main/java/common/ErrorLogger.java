package common;

import java.io.Serializable;

public final class ErrorLogger {
    /**
     * Registration statuses 1 to 5 by name.
     */
    private static final String[] STATUS_NAMES =
            {"ATTEMPT_MIGRATION", "NOT_GENERATED", "UNREGISTERED", "REGISTERED", "REGISTER_ERROR"};

    public static String concat(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /**
     * Nothing reads a decoded payload, so there is nothing to decode it into.
     */
    public static void decode(Serializable payload) {
    }

    public static String statusName(int status) {
        return STATUS_NAMES[status - 1];
    }
}
