package app.service.result;

/**
 * Completion of an operation that returns no data: the error holds no exception on success.
 */
public interface CompletionCallback {
    void onResult(ServiceError error);
}
