package com.velrotor.reader.base.authenticate

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The publisher's authentication API (base URL: string `url_authenticate`). Both calls answer
 * whether the user has access; [extra] carries the provider's additional query parameters.
 */
interface AuthenticateApi {

    /** Access to one edition (customer/catalog), or to the app when both are null. */
    @GET("authenticate")
    suspend fun authenticate(
        @Query("customer") customer: String?,
        @Query("catalog") catalog: Int?,
        @Query("email") email: String?,
        @Query("password") password: String?,
        @Query("subscription") subscriptionNumber: String?,
        @Query("voucher") voucher: String?,
        @QueryMap extra: Map<String, String>
    ): AuthenticateResponse

    /** Whether the user may use a validated part of the app (drawer items, RSS). */
    @GET("validate")
    suspend fun validateUser(
        @Query("email") email: String?,
        @Query("password") password: String?,
        @Query("subscription") subscriptionNumber: String?,
        @Query("voucher") voucher: String?,
        @QueryMap extra: Map<String, String>
    ): ValidateUserResponse
}
