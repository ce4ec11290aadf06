package androidx.lifecycle;

/** Owner of a view model store. */
public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
