package com.prirovan.connector.sdk.remoting;

/**
 * A failed request: the HTTP status of the answer, or 400 when the server could not be reached.
 */
public class WebServiceException extends Exception {
    private final int status;

    /**
     * The status is stored exactly as given; no range check is made here.
     */
    public WebServiceException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
