/*
 * Immutable stop: a long time and a StopReason, both fixed at construction.
 */
package app.core.data;

public final class Stop {
	public static final int ZERO_FLAG = 0;

	static {
		new MutableStop();
	}

	public Stop(long time, StopReason reason) {
		this.time = time;
		this.reason = reason;
	}

	public final long time;
	public final StopReason reason;
}
