package com.velrotor.reader.base.network

/** Which way a date-based page of editions goes from its date: older (PAST) or newer (FUTURE). */
sealed class ApiDateDirections(val direction: String) {
    /**
     * Singleton objects, so each direction has exactly one instance.
     */
    object PAST : ApiDateDirections("past")
    object FUTURE : ApiDateDirections("future")
}
