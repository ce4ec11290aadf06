/*
 * Carries one integer weight per item.
 */
package app.ui3;

public class Item {
	public int weight;
}
