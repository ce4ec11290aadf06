package api;

/**
 * The holder that a pending result is delivered to.
 */
public final class PendingResultHolder {
}
