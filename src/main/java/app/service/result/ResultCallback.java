/*
 * Receives an asynchronous service outcome, with data and error in one ServiceResult.
 */
package app.service.result;

public interface ResultCallback<T> {
    void onResult(ServiceResult<T> serviceResult);
}
