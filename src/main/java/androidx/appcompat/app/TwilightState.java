package androidx.appcompat.app;

/** Twilight state that a location-backed MultiRoleObject (kind 3) carries. */
public class TwilightState {
}
