/*
 * Declares no members, so instances carry no data.
 */
package app.ui3;

public final class ItemEmpty {
}
