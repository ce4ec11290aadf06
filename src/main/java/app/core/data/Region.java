/*
 * Immutable wrapper around one Span, fixed by the constructor; null is accepted.
 */
package app.core.data;

public final class Region {
	public static final int ZERO_FLAG = 0;

	static {
		new MutableRegion();
	}

	public Region(Span span) {
		this.span = span;
	}

	public final Span span;
}
