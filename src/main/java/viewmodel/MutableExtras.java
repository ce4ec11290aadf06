/*
 * Copies another Extras' entries when built; set adds or replaces one key.
 */
package viewmodel;

public final class MutableExtras extends Extras {
    public MutableExtras(Extras initial) {
        map.putAll(initial.map);
    }

    public void set(Object key, Object value) {
        map.put(key, value);
    }
}
