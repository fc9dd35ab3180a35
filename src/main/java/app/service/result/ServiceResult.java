/*
 * Carries a service call's data and optional exception, with a status code fixed at construction.
 */
package app.service.result;

import com.lorrero.ics_frk.ics.adapter.IcsServiceException;

import org.apache.hc.client5.http.HttpResponseException;

public class ServiceResult<T> extends ServiceError {
    private final T data;
    private final int statusCode;

    public ServiceResult(IcsServiceException exception, T data) {
        super(exception);
        this.data = data;
        this.statusCode = resolveStatusCode(exception);
    }

    /**
     * Returns 200 with no exception, or the HTTP status when the direct cause is an
     * HttpResponseException (a 404 response gives 404). Anything else gives 0, including an HTTP
     * error nested deeper.
     */
    private int resolveStatusCode(IcsServiceException exception) {
        if (exception == null) {
            return 200;
        }
        if (exception.getCause() instanceof HttpResponseException) {
            return ((HttpResponseException) exception.getCause()).getStatusCode();
        }
        return 0;
    }

    public T getData() {
        return this.data;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
