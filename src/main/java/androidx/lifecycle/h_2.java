package androidx.lifecycle;

import viewmodel.Extras;

/** Owner that supplies default creation extras. */
public interface h_2 {
    Extras a();
}
