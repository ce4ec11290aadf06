package androidx.mediarouter.app;

/** Route callback; MultiRoleObject.removeCallback detaches it with d(null). */
public class r_2 {
    public Object c;

    public void d(Object owner) {
        c = owner;
    }
}
