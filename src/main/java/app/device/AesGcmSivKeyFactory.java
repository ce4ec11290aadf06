/*
 * Declares an empty final subclass of reflect.TypeToken that adds no members.
 */
package app.device;

public final class AesGcmSivKeyFactory extends reflect.TypeToken
{
}
