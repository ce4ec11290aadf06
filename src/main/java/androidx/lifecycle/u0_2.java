package androidx.lifecycle;

import java.util.HashMap;

/** View model store: models by tag. */
public class u0_2 {
    public final HashMap<String, l0_2> a = new HashMap<>();
}
