package com.prirovan.connector.sdk.remoting;

/**
 * Result of one web service (or billing) request: exactly one of the three methods is called.
 */
public interface WebServiceCallback<T> {
    void onSuccess(ApiResponseStatus status, T response);

    /**
     * Receives the cause of a failed request; when this is called, neither onSuccess nor onCancel
     * is.
     */
    void onFailure(Exception exception);

    /**
     * Called once for a cancelled request, with no result and no exception.
     */
    void onCancel();
}
