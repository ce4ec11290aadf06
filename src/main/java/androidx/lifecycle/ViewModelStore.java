package androidx.lifecycle;

import java.util.HashMap;

/** View model store: models by tag. */
public class ViewModelStore {
    public final HashMap<String, ViewModel> map = new HashMap<>();
}
