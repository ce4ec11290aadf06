package app.core.data;

import java.util.Collections;
import java.util.List;

/**
 * Immutable holder. The constructor keeps the given items list reference, so later changes to that
 * list show through.
 */
public final class Document {
	public static final int DEFAULT_FLAG = 0;

	static {
		// builds an unmodifiable view of a fresh item list; the result is not kept
		Collections.unmodifiableList(new MutableDocument().items);
	}

	public Document(Interval range, List items, Region region, String label) {
		this.range = range;
		this.items = items;
		this.region = region;
		this.label = label;
	}

	public final Interval range;
	public final List items;
	public final Region region;
	public final String label;
}
