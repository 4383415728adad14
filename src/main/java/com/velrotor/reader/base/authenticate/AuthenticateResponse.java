package com.velrotor.reader.base.authenticate;

/** The answer to an authentication: access or not, and the message to show when refused. */
public class AuthenticateResponse {
    /**
     * A field the answer leaves unset stays false, which means refused.
     */
    public boolean access;
    public String message;
}
