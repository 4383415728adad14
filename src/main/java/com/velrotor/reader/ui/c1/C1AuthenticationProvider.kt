/*
 * Adds a login against an external single-sign-on connector to the standard authentication flow,
 * running it before the app's own authenticate and validateUser calls. createLoginTicket(email,
 * password) first ends any global session the connector still holds. It then runs four
 * callback-based steps in order on the IO dispatcher: login ticket, global session, service ticket
 * and service session. Each step is wrapped with suspendCoroutine, so a failure callback becomes a
 * thrown exception. The ids stored in C1Preferences during these steps are read later by
 * authenticate and composeExtra, and a failure after the global session exists ends that temporary
 * session through terminateTempSession.
 */
package com.velrotor.reader.ui.c1

import android.app.Activity
import android.util.Log

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

import com.prirovan.connector.sdk.C1Connector
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorGetLoginTicketResponse
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorGetServiceTicketResponse
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorSessionResponse
import com.prirovan.connector.sdk.exception.PreferencesException
import com.prirovan.connector.sdk.remoting.ApiResponseStatus
import com.prirovan.connector.sdk.remoting.WebServiceCallback
import com.prirovan.connector.sdk.remoting.WebServiceException
import com.velrotor.reader.Application
import com.velrotor.reader.base.authenticate.AuthenticateApi
import com.velrotor.reader.base.authenticate.AuthenticateResponse
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.authenticate.AuthenticationProvider
import com.velrotor.reader.base.authenticate.ValidateUserResponse
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.login.StandardAuthenticationProvider
import com.velrotor.reader.ui.BuyFragment

import java.util.concurrent.CancellationException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import se.bohuslaningen.areader.R

@Keep
class C1AuthenticationProvider : StandardAuthenticationProvider() {

    /**
     * Singleton marker returned by providerName, so callers can identify this provider by
     * comparing with this object.
     */
    object C1Authenticate: AuthenticationProvider.ProviderName()

    override fun providerName(): C1Authenticate {
        return C1Authenticate
    }

    /**
     * HTTP status values compared with WebServiceException.status in createGlabalSesson: 403 maps
     * to the generic login error and 400 to the not-logged-in message.
     */
    val EXCEPTION_STATUS_login = 403
    val EXCEPTION_STATUS_login_missing = 400
    val EXCEPTION_STATUS_DEVICELIMIT = 404


    /**
     * Preference store obtained once per provider; the login steps write session ids here, and
     * authenticate and composeExtra read c1SsoId back.
     */
    private val c1Pref = C1Preferences.instance()

    /**
     * Goes straight to the standard flow when email or password is blank, or when an SSO id is
     * already stored from an earlier login. Otherwise the connector login runs first, which stores
     * the SSO id so that composeExtra adds userid and storeid to the standard request.
     */
    override suspend fun authenticate(authenticateApi: AuthenticateApi, customer: String?, catalog: Int?, email: String?, password: String?, subscriptionsNumber: String?, voucher: String?, alternativeInput: String?): AuthenticateResponse  {
        if (email.isNullOrBlank() || password.isNullOrBlank()) {
            return super.authenticate(authenticateApi,customer, catalog, email,password,  subscriptionsNumber,voucher,alternativeInput = alternativeInput)
        }
        val c1SsoId: String? = c1Pref.c1SsoId
        if (!c1SsoId.isNullOrBlank() ) {
            return super.authenticate(authenticateApi,customer, catalog, email,password, subscriptionsNumber,voucher,alternativeInput = alternativeInput)
        }
        // An exception thrown by any connector step leaves authenticate here, before the standard
        // call runs; only PreferencesException is caught inside createLoginTicket.
        createLoginTicket(email,password)
        super.authenticate(authenticateApi,customer, catalog, email ,password, subscriptionsNumber,voucher,alternativeInput = alternativeInput)
        return super.authenticate(authenticateApi,customer, catalog, email ,password, subscriptionsNumber,voucher,alternativeInput = alternativeInput)

    }


    override fun composeExtra(alternativeInput: String?): String {
        var extra = super.composeExtra(alternativeInput)
        val c1SsoId: String? = c1Pref.c1SsoId
        // The store id always comes from a string resource, while the user id depends on login
        // state stored by createServiceSession.
        val storeId = Application.vr.getString(R.string.celera_one_store_id)
        // userid and storeid are appended only once a login has stored an id. prirovan_version is
        // always appended. Example: base "a=1" with id "42" and store "7" gives
        // "a=1&userid=42&storeid=7&prirovan_version=true".
        if (!c1SsoId.isNullOrEmpty()) {
            extra = "${extra}&userid=$c1SsoId"
            extra = "${extra}&storeid=$storeId"
        }
        extra = "${extra}&prirovan_version=true"
        return extra
    }

    /**
     * Runs the full connector login before delegating, so a connector failure is thrown from here
     * and the standard validation is never reached.
     */
    override suspend fun validateUser(
        authenticateApi: AuthenticateApi,
        email: String?, password: String?,
        subscriptionNumber: String?,
        voucher: String?,
        alternativeInput: String?
    ): ValidateUserResponse? {
        createLoginTicket(email, password)
        return super.validateUser(
            authenticateApi,
            email,
            password,
            subscriptionNumber = subscriptionNumber,
            voucher = voucher,
            alternativeInput = alternativeInput
        )
    }


    override fun getBuyFragment(): Fragment {
        return BuyFragment()
    }

    /**
     * Turns the callback API into a suspend call: onSuccess resumes with true, while onFailure and
     * onCancel resume with an exception, so the caller either continues or catches.
     */
    suspend fun createLoginTicket(connector: C1Connector): Boolean = suspendCoroutine  { cont ->
        connector.createLoginTicket(object : WebServiceCallback<C1ConnectorGetLoginTicketResponse> {

            override fun onFailure(e: java.lang.Exception) {
                // A 400 status replaces the original exception with a fixed German message; every
                // other status rethrows the connector's exception unchanged.
                val status = (e as WebServiceException).status
                if ( status == 400) {
                    val wsException = Exception("Sie benötigen eine bestehende Internetverbindung um sich anmelden zu können")
                    cont.resumeWithException(wsException)
                } else {
                    cont.resumeWithException(e)
                }
            }

            override fun onSuccess(status: ApiResponseStatus, response: C1ConnectorGetLoginTicketResponse?) {
                cont.resume(true)
            }

            override fun onCancel() {
                cont.resumeWithException(CancellationException())
            }
        })
    }

    /**
     * Opens a global session with the given credentials. On success the connector's current
     * session id is saved as the temporary global session id, and the email is saved as well.
     */
    suspend fun createGlabalSesson(email: String?, password: String?): Boolean = suspendCoroutine { cont ->
        val conn = com.velrotor.reader.ui.c1.CustomC1Connector.Companion.instance
        val vr = Application.vr

        conn.createGlobalSession(
            email,
            password,
            false,
                object :  WebServiceCallback<C1ConnectorSessionResponse> {
                    override fun onFailure(e: java.lang.Exception) {
                        val status = (e as WebServiceException).status
                        // Status mapping: 403 gives a plain Exception with the login error text,
                        // 400 gives an AuthenticationException with the not-logged-in text, and
                        // anything else gives an AuthenticationException carrying the original
                        // message.
                        if ( status == EXCEPTION_STATUS_login) {
                            val wsException = Exception(vr.getString(R.string.error_logging_in))
                            cont.resumeWithException(wsException)
                        }
                        else if ( status == EXCEPTION_STATUS_login_missing) {
                            val wsException = AuthenticationException(vr.getString(R.string.you_are_not_logged_in),vr.getString(R.string.you_are_not_logged_in))
                            cont.resumeWithException(wsException)
                        }
                        else {
                            val wsException = AuthenticationException(e.message,e.message)
                            cont.resumeWithException(wsException)
                        }
                    }

                    override fun onSuccess(status: ApiResponseStatus, loginGlobalResp: C1ConnectorSessionResponse?) {
                        // Saved before resuming, so that a failure in createServiceTicket or
                        // createServiceSession can still find this session and end it.
                        c1Pref.c1TempGlobalSessionId = conn.userModel.sessionId
                        c1Pref.c1Email = email
                        var ssoId = ""
                        if (loginGlobalResp != null) {
                            ssoId = loginGlobalResp.session.user.id
                        }
                        cont.resume(true)
                    }

                    override fun onCancel() {
                        cont.resumeWithException(CancellationException())
                    }
                }
        )
    }

    /**
     * Requests a service ticket for the service id held in resources. On failure or cancel the
     * temporary global session is ended first, and any failure is reported as the no-access
     * message, whatever its cause.
     */
    suspend fun createServiceTicket(userid: String?): Boolean = suspendCoroutine { cont ->
        val conn = com.velrotor.reader.ui.c1.CustomC1Connector.Companion.instance
        val vr = Application.vr
        conn.createServiceTicket(
            vr.getString(R.string.celera_one_service_id),
            object : WebServiceCallback<C1ConnectorGetServiceTicketResponse> {
                override fun onFailure(e: java.lang.Exception) {
                    terminateTempSession()
                    val wsException = AuthenticationException(vr.getString(R.string.user_no_access),vr.getString(R.string.user_no_access))
                    cont.resumeWithException(wsException)
                }

                override fun onSuccess(status: ApiResponseStatus, ticketResponse: C1ConnectorGetServiceTicketResponse?) {
                    cont.resume(true)
                }

                override fun onCancel() {
                    terminateTempSession()
                    cont.resumeWithException(CancellationException())
                }

            }
        )
    }

    /**
     * Opens the service session that completes the login; on success the connector's ids are
     * copied into preferences.
     */
    suspend fun createServiceSession(userid: String?): Boolean = suspendCoroutine { cont ->
        val conn = com.velrotor.reader.ui.c1.CustomC1Connector.Companion.instance
        val vr = Application.vr
        conn.createServiceSession(
            vr.getString(R.string.celera_one_service_id),
            object : WebServiceCallback<C1ConnectorSessionResponse> {
                override fun onFailure(e: java.lang.Exception) {
                    val status = (e as WebServiceException).status

                    var errorCode = ""
                    var errorDescription = ""
                    // Example: the message "x description='sr:Bad, error-id=7" splits into
                    // errorDescription "Bad, error-id=7" and then errorCode "Bad".
                    var jsonString = e.message
                    if (jsonString!!.contains("description='sr:")) {
                        val json = jsonString!!.split("description='sr:")
                        errorDescription = json[1]
                        if (errorDescription.contains(", error-id=")) {
                            val json2 = errorDescription.split(", error-id=")
                            errorCode = json2[0]
                        }
                    }

                    // The temporary session is ended before the exception is thrown, whatever was
                    // parsed above, and the thrown exception carries the unparsed message.
                    terminateTempSession()

                    val wsException = AuthenticationException(e.message,e.message)
                    cont.resumeWithException(wsException)
                }

                // Only a non-empty conn.userId completes the login; with an empty id the temporary
                // global session is ended and the login fails as no access.
                override fun onSuccess(status: ApiResponseStatus, serviceResp: C1ConnectorSessionResponse) {
                    val ssoId = conn.userId
                    if (ssoId != "") {
                        val trackingId = conn.trackingId
                        val cl1SessionId = conn.userModel.sessionId
                        val jsession = conn.userModel.sessionServiceId
                        val sessionId = serviceResp.session.id

                        // These stored ids are what authenticate checks to skip a later connector
                        // login and what composeExtra appends to the request.
                        c1Pref.c1SsoId = ssoId
                        c1Pref.c1GlobalSessionId = cl1SessionId
                        c1Pref.c1TrackingId = trackingId
                        c1Pref.c1SessionServiceId = jsession

                        cont.resume(true)
                    } else {
                        terminateTempSession()
                        cont.resumeWithException(AuthenticationException(vr.getString(R.string.user_no_access), vr.getString(R.string.user_no_access)))
                    }
                }
                override fun onCancel() {
                    terminateTempSession()
                    cont.resumeWithException(CancellationException())
                }
            }
        )

    }

    /**
     * Ends any global session the connector still holds before starting, so a new login does not
     * leave an old one open. The steps then run one after another, each suspending until its
     * callback fires, and the first exception stops the chain and propagates. A
     * PreferencesException is caught here instead and ends the temporary session, so the caller
     * sees no error in that case.
     */
    suspend fun createLoginTicket(email: String?, password: String?): Any?      {

        val conn = com.velrotor.reader.ui.c1.CustomC1Connector.Companion.instance

        val prevGlobalSess = conn.userModel.sessionId
        if (!prevGlobalSess.isNullOrEmpty()) {
            val c1Tools = C1Tools()
            c1Tools.validateAndTerminateSerssion(prevGlobalSess,null )
        }


            // ssoId stays empty; the two service steps take the user and session ids from the
            // connector rather than from this argument.
            var ssoId = ""

            return withContext(Dispatchers.IO) {
                try {
                    createLoginTicket(conn)
                    createGlabalSesson(email,password)
                    createServiceTicket(ssoId)
                    createServiceSession(ssoId)
                    Log.d("C1Login","createLoginTicket ended ok")

                } catch (e: PreferencesException) {
                    terminateTempSession()
                }
            }
    }

    /**
     * Runs the standard logout, then the connector logout, then tells tracking that the login
     * changed and reinitializes each tracker returned by TrackingUtilities.
     */
    override fun onLogout(activity: Activity) {
        super.onLogout(activity)
        val c1Tools = C1Tools()
        c1Tools.c1Logout()

        TrackingUtilities.userLoginChanged()
        TrackingUtilities.trackLogout()

        for (tracker in TrackingUtilities.getTrackers()) {
            tracker.reinitialize()
        }
    }

    /**
     * With a blank temporary id this does nothing; otherwise it ends that session and stores an
     * empty id, so a second call has no further effect.
     */
    fun terminateTempSession() {

        val tempSessionId = c1Pref.c1TempGlobalSessionId
        val c1Tools = C1Tools()
        if (!tempSessionId.isNullOrBlank()) {
            c1Tools.validateAndTerminateSerssion(tempSessionId,null)
            c1Pref.c1TempGlobalSessionId = ""
        }
    }

}
