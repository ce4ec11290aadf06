/*
 * Mutable group name, empty by default, with a replaceable member list.
 */
package app.core.data;

import java.util.ArrayList;
import java.util.List;

public final class MutableLabelGroup {
	public String name = "";
	public List members = new ArrayList<>();
}
