/*
 * Holds a fixed array of three resource ids shared as constants.
 */
package app.res;

public final class StyleableIds {
  public static final int[] resourceIds = new int[] {
		 		 2130968643, 2130968668, 2130968814};

  private StyleableIds() {}
}
