package com.velrotor.reader.base.authenticate

/**
 * Authentication or validation failed. [message] is shown to the user; an empty one means the
 * user simply has no access (the callers then offer login or purchase).
 */
class AuthenticationException(message: String?, val title: String?) : Exception(message)
