/*
 * Mutable holder for one Span, null until a caller assigns it.
 */
package app.core.data;

public final class MutableRegion {
	public Span region = null;
}
