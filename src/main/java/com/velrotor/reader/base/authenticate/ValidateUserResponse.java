package com.velrotor.reader.base.authenticate;

/** The answer to a user validation: access or not, and the message to show when refused. */
public class ValidateUserResponse {
    /**
     * A field the answer leaves unset stays false, which means refused.
     */
    public boolean access;
    public String message;
}
