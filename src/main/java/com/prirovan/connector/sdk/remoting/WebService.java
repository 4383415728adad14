/*
 * Builds each request from a URL, an optional JSON body and the settings' headers, sends it
 * asynchronously with one shared OkHttp client, and turns the answer into a callback. Endpoint
 * methods only pick the URL, method and body; call does the rest. A success status parses the body
 * into the given class with Moshi, or yields null for Void or an empty body; an error status fails
 * with a WebServiceException carrying the code and the body text. Base URLs from the settings are
 * joined by plain concatenation, so they must end with a slash.
 */
package com.prirovan.connector.sdk.remoting;

import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorGetInAppOffersResponse;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorGetLoginTicketResponse;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorGetServiceTicketResponse;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorPurchaseResponse;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorSessionResponse;
import com.prirovan.connector.sdk.logging.C1Logger;
import com.prirovan.connector.sdk.model.C1ConnectorSettings;
import com.prirovan.connector.sdk.web.NetworkSecurity;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The C1 HTTP API: single sign-on calls under the cip base URL, purchases and offers under the api
 * base URL. JSON in and out; every request carries the active headers of the settings. Answers
 * arrive on a background thread; a server that cannot be reached fails with status 400.
 */
public class WebService {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final C1ConnectorSettings settings;
    /**
     * One client for all calls, so connections and threads are shared.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Built without custom adapters, so response fields are matched to JSON keys by name, such as
     * purchase_id.
     */
    private final Moshi moshi = new Moshi.Builder().build();

    public WebService(C1ConnectorSettings settings) {
        this.settings = settings;
    }

    public void createLoginTicket(WebServiceCallback<C1ConnectorGetLoginTicketResponse> callback) {
        // With no pairs the body is an empty JSON object.
        post(settings.getCipBaseUrl() + "login-tickets", body(), C1ConnectorGetLoginTicketResponse.class, callback);
    }

    public void createGlobalSession(String loginTicket, String email, String password, boolean rememberMe,
            WebServiceCallback<C1ConnectorSessionResponse> callback) {
        // rememberMe is sent as the string "true" or "false", since bodies hold strings only.
        post(settings.getCipBaseUrl() + "sessions", body("login_ticket", loginTicket, "email", email,
                "password", password, "remember_me", String.valueOf(rememberMe)), C1ConnectorSessionResponse.class, callback);
    }

    public void terminateSession(String sessionId, WebServiceCallback<Void> callback) {
        // No body, and Void makes the success result null.
        call("DELETE", settings.getCipBaseUrl() + "sessions/" + sessionId, null, Void.class, callback);
    }

    public void createServiceTicket(String sessionId, String serviceId,
            WebServiceCallback<C1ConnectorGetServiceTicketResponse> callback) {
        post(settings.getCipBaseUrl() + "service-tickets", body("session_id", sessionId, "service_id", serviceId),
                C1ConnectorGetServiceTicketResponse.class, callback);
    }

    public void createServiceSession(String serviceTicket, String serviceId,
            WebServiceCallback<C1ConnectorSessionResponse> callback) {
        post(settings.getCipBaseUrl() + "service-sessions", body("service_ticket", serviceTicket, "service_id", serviceId),
                C1ConnectorSessionResponse.class, callback);
    }

    public void registerPurchase(String trackingId, String receipt, String signature, String productId, String userId,
            WebServiceCallback<C1ConnectorPurchaseResponse> callback) {
        post(settings.getApiBaseUrl() + "purchases", body("tracking_id", trackingId, "receipt", receipt,
                "signature", signature, "product_id", productId, "user_id", userId, "store_id", settings.getStoreId(),
                "app_id", settings.getAppId(), "origin", settings.getOrigin()), C1ConnectorPurchaseResponse.class, callback);
    }

    public void assignPurchase(String userId, String purchaseToken, WebServiceCallback<C1ConnectorPurchaseResponse> callback) {
        post(settings.getApiBaseUrl() + "purchases/assign", body("user_id", userId, "purchase_token", purchaseToken),
                C1ConnectorPurchaseResponse.class, callback);
    }

    public void getAvailableInAppOffers(String storeId, String appId,
            WebServiceCallback<C1ConnectorGetInAppOffersResponse> callback) {
        // addPathSegment percent-encodes each id, and an empty last segment from a trailing slash
        // on the base URL is replaced rather than doubled.
        HttpUrl url = HttpUrl.get(settings.getApiBaseUrl()).newBuilder()
                .addPathSegments("stores").addPathSegment(storeId).addPathSegment("apps").addPathSegment(appId)
                .addPathSegment("offers").build();
        call("GET", url.toString(), null, C1ConnectorGetInAppOffersResponse.class, callback);
    }

    /** JSON object of the given name/value pairs; null values are left out. */
    private String body(String... namesAndValues) {
        Map<String, String> fields = new LinkedHashMap<>();
        // Arguments must come in name/value pairs: an odd count throws
        // ArrayIndexOutOfBoundsException. A repeated name keeps its last value, and LinkedHashMap
        // keeps the first-seen key order in the JSON.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return moshi.<Map<String, String>>adapter(Types.newParameterizedType(Map.class, String.class, String.class))
                .toJson(fields);
    }

    private <T> void post(String url, String json, Class<T> type, WebServiceCallback<T> callback) {
        call("POST", url, json, type, callback);
    }

    private <T> void call(String method, String url, String json, Class<T> type, WebServiceCallback<T> callback) {
        Request.Builder request = new Request.Builder().url(url)
                .method(method, json == null ? null : RequestBody.create(json, JSON));
        Map<String, String> headers = settings.getHttpHeader().getActiveHeaders();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces an earlier value of the same name.
            request.header(header.getKey(), header.getValue());
        }
        if (settings.isNetworkSecurityHeaderEnabled()) {
            // The secret itself never travels: the server checks the hash of key, request id and secret.
            request.header("X-C1-Client-Key", settings.getClientKey());
            // If the active headers lack X-C1-Request-Id, the text "null" is hashed in its place.
            request.header("X-C1-Client-Signature", NetworkSecurity.generateMD5(
                    settings.getClientKey() + headers.get("X-C1-Request-Id") + settings.getClientSecret()));
        }
        C1Logger.verbose("[WebService] " + method + " " + url);
        // enqueue returns at once, so every endpoint method returns before its callback runs.
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                C1Logger.error("[WebService] " + method + " " + url + " failed: " + e);
                // Only failures before any response, such as DNS, connect or timeout errors, land
                // here.
                callback.onFailure(new WebServiceException(400, "No connection to " + url + ": " + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result;
                try {
                    // The body is read before the status check so that the error text ends up in
                    // the exception.
                    String text = response.body().string();
                    if (!response.isSuccessful()) {
                        C1Logger.error("[WebService] " + method + " " + url + " answered " + response.code() + ": " + text);
                        callback.onFailure(new WebServiceException(response.code(), text));
                        return;
                    }
                    result = type == Void.class || text.isEmpty() ? null : moshi.adapter(type).fromJson(text);
                } catch (IOException | RuntimeException e) {
                    callback.onFailure(e);
                    return;
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early returns.
                    response.close();
                }
                // Outside the try, so an exception from the caller's onSuccess is not reported
                // back as onFailure.
                callback.onSuccess(ApiResponseStatus.OK, result);
            }
        });
    }
}
