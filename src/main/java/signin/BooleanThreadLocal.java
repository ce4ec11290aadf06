/*
 * Per-thread boolean flag that reads as false on each thread until it is set.
 */
package signin;

public final class BooleanThreadLocal extends ThreadLocal<Boolean> {
    @Override
    public final Boolean initialValue() {
        return Boolean.FALSE;
    }
}
