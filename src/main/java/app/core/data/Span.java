/*
 * Immutable long start and end, set by the constructor without any validation.
 */
package app.core.data;

public final class Span {
	public static final int ZERO_FLAG = 0;

	static {
		new MutableSpan();
	}

	public Span(long start, long end) {
		this.start = start;
		this.end = end;
	}

	public final long start;
	public final long end;
}
