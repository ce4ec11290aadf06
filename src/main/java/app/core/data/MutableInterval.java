/*
 * Mutable start and end longs, both zero until assigned.
 */
package app.core.data;

public final class MutableInterval {
	public long start = 0L;
	public long end = 0L;
}
