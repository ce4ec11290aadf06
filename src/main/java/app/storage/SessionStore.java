/*
 * Declares no fields or methods.
 */
package app.storage;

public final class SessionStore {
}
