/*
 * A final class that declares no fields or methods.
 */
package util;

public final class ItemHelper
{
}
