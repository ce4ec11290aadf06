/*
 * Immutable long start and end, set by the constructor with no ordering check.
 */
package app.core.data;

public final class Interval {
	public static final int ZERO_FLAG = 0;

	static {
		new MutableInterval();
	}

	public Interval(long start, long end) {
		this.start = start;
		this.end = end;
	}

	public final long start;
	public final long end;
}
