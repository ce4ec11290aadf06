/*
 * Mutable stop time, zero by default, with reason starting as REASON_UNKNOWN.
 */
package app.core.data;

public final class MutableStop {
	public long time = 0L;
	public StopReason reason = StopReason.REASON_UNKNOWN;
}
