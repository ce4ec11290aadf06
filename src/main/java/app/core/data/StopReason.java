/*
 * Reasons a stop can carry; only REASON_UNKNOWN is defined.
 */
package app.core.data;

public enum StopReason {
	REASON_UNKNOWN
}
