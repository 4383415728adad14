package com.prirovan.connector.sdk.remoting;

/**
 * Status of a successful answer; error statuses arrive as {@link WebServiceException}.
 */
public enum ApiResponseStatus {
    /**
     * The only status, so callers need not tell successes apart.
     */
    OK
}
