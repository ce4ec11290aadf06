package collection;

/**
 * The string map messages are built from; its entry set is an EntrySetView.
 */
public class ArrayMap extends MessageData {
    @Override
    public EntrySetView entrySet() {
        return new EntrySetView(super.entrySet());
    }
}
