/*
 * Mutable document fields: null range and region, empty label, item list.
 */
package app.core.data;

import java.util.ArrayList;

public final class MutableDocument {
	public Interval range = null;
	public final ArrayList items = new ArrayList<>();
	public Region region = null;
	public String label = "";
}
