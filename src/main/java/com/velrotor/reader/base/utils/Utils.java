/*
 * Null-tolerant close helpers for OkHttp responses and input streams, so cleanup code needs no
 * null checks of its own.
 */
package com.velrotor.reader.base.utils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public final class Utils {

    private Utils() {
    }

    /** Closes a response (and its body) if there is one. */
    public static void closeResponse(Response response) {
        if (response != null) {
            response.close();
        }
    }

    public static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                // A failed close is swallowed, so callers never get an IOException from here.
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
