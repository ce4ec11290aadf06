package viewmodel;

import androidx.lifecycle.ViewModelFactory;

/** A view model factory that uses creation extras. */
public interface ExtrasFactory extends ViewModelFactory {
}
