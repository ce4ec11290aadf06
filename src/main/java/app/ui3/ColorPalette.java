/*
 * Six preset profiles start from the constructor's evenly spread triples 0, 0.5, 1 and weights
 * 0.24, 0.52, 0.24, and the static block then overwrites some slots. DEFAULT, LIGHT and DARK end
 * with saturations 0.35, 1, 1, while VIBRANT, LIGHT_MUTED and DARK_MUTED end with 0, 0.3, 0.4.
 * Weights are never changed in the static block, so every preset keeps the same three.
 */
package app.ui3;

/**
 * Target saturation and lightness values with their weights.
 */
public final class ColorPalette {
  /**
   * Built here at declaration, so the static block can write its arrays before building the
   * others.
   */
  public static final ColorPalette DEFAULT = new ColorPalette();

  public static final ColorPalette LIGHT;

  public static final ColorPalette DARK;

  public static final ColorPalette VIBRANT;

  public static final ColorPalette LIGHT_MUTED;

  public static final ColorPalette DARK_MUTED;

  static {
    DEFAULT.lightnesses[0] = 0.55f;
    DEFAULT.lightnesses[1] = 0.74f;
    DEFAULT.saturations[0] = 0.35f;
    DEFAULT.saturations[1] = 1f;

    LIGHT = new ColorPalette();
    LIGHT.lightnesses[0] = 0.3f;
    LIGHT.lightnesses[1] = 0.5f;
    LIGHT.lightnesses[2] = 0.7f;
    LIGHT.saturations[0] = 0.35f;
    LIGHT.saturations[1] = 1f;

    DARK = new ColorPalette();
    // Slot 0 keeps the constructor's 0, so DARK's lightnesses end as 0, 0.26, 0.45.
    DARK.lightnesses[1] = 0.26f;
    DARK.lightnesses[2] = 0.45f;
    DARK.saturations[0] = 0.35f;
    DARK.saturations[1] = 1f;

    VIBRANT = new ColorPalette();
    VIBRANT.lightnesses[0] = 0.55f;
    VIBRANT.lightnesses[1] = 0.74f;
    // Slot 0 keeps 0, so VIBRANT's saturations end as 0, 0.3, 0.4.
    VIBRANT.saturations[1] = 0.3f;
    VIBRANT.saturations[2] = 0.4f;

    LIGHT_MUTED = new ColorPalette();
    LIGHT_MUTED.lightnesses[0] = 0.3f;
    LIGHT_MUTED.lightnesses[1] = 0.5f;
    LIGHT_MUTED.lightnesses[2] = 0.7f;
    LIGHT_MUTED.saturations[1] = 0.3f;
    LIGHT_MUTED.saturations[2] = 0.4f;

    DARK_MUTED = new ColorPalette();
    DARK_MUTED.lightnesses[1] = 0.26f;
    DARK_MUTED.lightnesses[2] = 0.45f;
    DARK_MUTED.saturations[1] = 0.3f;
    DARK_MUTED.saturations[2] = 0.4f;
  }

  public final boolean enabled;
  /**
   * The array references are final but their contents can change, which the static block relies
   * on.
   */
  public final float[] saturations = new float[3];
  public final float[] lightnesses = new float[3];
  public final float[] weights = new float[3];

  public ColorPalette() {
    enabled = true;

    saturations[0] = 0f;
    saturations[1] = 0.5f;
    saturations[2] = 1f;

    lightnesses[0] = 0f;
    lightnesses[1] = 0.5f;
    lightnesses[2] = 1f;

    // The three weights sum to 1.0.
    weights[0] = 0.24f;
    weights[1] = 0.52f;
    weights[2] = 0.24f;
  }


}
