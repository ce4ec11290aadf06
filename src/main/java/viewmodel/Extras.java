package viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

/** Creation extras handed to a view model factory, by key. */
public abstract class Extras {
    public final Map<Object, Object> map = new LinkedHashMap<>();
}
