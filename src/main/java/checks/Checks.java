/*
 * Argument checks that fail fast.
 */
package checks;

import java.util.Objects;

public final class Checks {
    /**
     * A null value throws NullPointerException.
     */
    public static void notNull(Object value) {
        Objects.requireNonNull(value);
    }
}
