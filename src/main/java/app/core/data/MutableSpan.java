/*
 * Mutable start and end longs, both starting at zero.
 */
package app.core.data;

public final class MutableSpan {
	public long start = 0L;
	public long end = 0L;
}
