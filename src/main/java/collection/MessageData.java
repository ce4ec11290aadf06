package collection;

import java.util.HashMap;

/**
 * A message's data map; size holds its entry count.
 */
public class MessageData extends HashMap<String, String> {
    public int size;

    @Override
    public String put(String key, String value) {
        String previous = super.put(key, value);
        size = size();
        return previous;
    }
}
