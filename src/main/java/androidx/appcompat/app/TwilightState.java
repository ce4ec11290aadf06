package androidx.appcompat.app;

/** Twilight state that a location-backed p_2 (kind 3) carries. */
public class TwilightState {
}
