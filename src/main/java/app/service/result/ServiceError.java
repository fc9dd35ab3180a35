/*
 * Wraps an optional IcsServiceException, and hasException is false when none was given.
 */
package app.service.result;

import com.lorrero.ics_frk.ics.adapter.IcsServiceException;

public class ServiceError {
    private IcsServiceException exception;

    public ServiceError(IcsServiceException exception) {
        this.exception = exception;
    }

    public boolean hasException() {
        return this.exception != null;
    }

    public IcsServiceException getException() {
        return this.exception;
    }
}
