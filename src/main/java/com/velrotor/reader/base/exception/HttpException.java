package com.velrotor.reader.base.exception;

import java.io.IOException;

/** An HTTP answer that is not a success, with its status code. */
public class HttpException extends IOException {

    /**
     * For example 404. Because this extends IOException, network catch blocks also catch it.
     */
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
