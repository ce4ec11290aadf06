package viewmodel;

import androidx.lifecycle.q0_2;

/** A view model factory that uses creation extras. */
public interface ExtrasFactory extends q0_2 {
}
