package androidx.lifecycle;

import viewmodel.Extras;

/** Owner that supplies default creation extras. */
public interface HasDefaultViewModelProviderFactory {
    Extras getDefaultViewModelCreationExtras();
}
