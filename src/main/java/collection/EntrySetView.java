package collection;

import java.util.Collection;
import java.util.HashSet;

/**
 * A copy of an ArrayMap's entries.
 */
public class EntrySetView extends HashSet {
    public EntrySetView(Collection entries) {
        super(entries);
    }
}
