package app.core.data;

import java.util.Collections;
import java.util.List;

/**
 * Immutable name and member list. The list reference is kept as passed, so changes made through it
 * remain visible.
 */
public final class LabelGroup {
	public static final int ZERO_FLAG = 0;

	static {
		// builds an unmodifiable view of a fresh member list; the result is not kept
		Collections.unmodifiableList(new MutableLabelGroup().members);
	}

	public LabelGroup(String name, List members) {
		this.name = name;
		this.members = members;
	}

	public final String name;
	public final List members;
}
