package keyset;

import java.util.List;

/** A built keyset: annotations, entries and the primary key id (may be null). */
public final class KeysetInfo {
    public final KeysetAnnotations annotations;
    public final List<?> entries;
    public final Integer primaryKeyId;

    public KeysetInfo(KeysetAnnotations annotations, List<?> entries, Integer primaryKeyId) {
        this.annotations = annotations;
        this.entries = entries;
        this.primaryKeyId = primaryKeyId;
    }
}
