package api;

import com.google.android.gms.common.api.Status;

import exceptions.ApiException;

/**
 * A failure whose status carries a resolution.
 */
public final class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }
}
