package exceptions;

import com.google.android.gms.common.api.Status;

/**
 * A remote API call that failed with the given status.
 */
public class ApiException extends Exception {
    public ApiException(Status status) {
    }
}
