/*
 * Typed accessors for the user's ids, tickets and tokens, each kept as a string in the given
 * KeyValueStore under a fixed key from ModelKey. Every getter reads through to the store, so
 * nothing is cached here. A value written elsewhere under the same key is seen at once.
 */
package com.prirovan.connector.sdk.model;

import com.prirovan.connector.sdk.util.ModelPrinter;

public class UserModel
{
    /**
     * Supplied by the caller; ModelContext and LogMessageFormatter pass a PreferencesStore.
     */
    private KeyValueStore<String, String> store;

    public UserModel(KeyValueStore<String, String> store)
    {
        this.store = store;
    }

    /**
     * Removes the user id, login ticket, session id, session service id and service ticket, one
     * key per call. The tracking id, device id, Google client id, JWT and service id are kept.
     */
    public void deleteExceptTrackingId()
    {
        store.delete(UserModel.ModelKey.KEY_USER_ID);

        store.delete(UserModel.ModelKey.KEY_LOGIN_TICKET);

        store.delete(UserModel.ModelKey.KEY_SESSION_ID);

        store.delete(UserModel.ModelKey.KEY_SESSION_SERVICE_ID);

        store.delete(UserModel.ModelKey.KEY_SERVICE_TICKET);
    }

    /**
     * Passes any keys straight to the store; use the ModelKey constants to reach the values used
     * here.
     */
    public void delete(String... keys)
    {
        store.delete(keys);
    }

    /**
     * Returns null when the key is absent, as PreferencesStore does.
     */
    public String getDeviceId()
    {
        return store.get(ModelKey.KEY_DEVICE_ID);
    }

    public String getGoogleClientId()
    {
        return store.get(ModelKey.KEY_GOOGLE_CLIENT_ID);
    }

    public String getJwt()
    {
        return store.get(ModelKey.KEY_JWT);
    }

    public String getLoginTicket()
    {
        return store.get(ModelKey.KEY_LOGIN_TICKET);
    }

    public String getServiceId()
    {
        return store.get(ModelKey.KEY_SERVICE_ID);
    }

    public String getServiceTicket()
    {
        return store.get(ModelKey.KEY_SERVICE_TICKET);
    }

    public String getSessionId()
    {
        return store.get(ModelKey.KEY_SESSION_ID);
    }

    public String getSessionServiceId()
    {
        return store.get(ModelKey.KEY_SESSION_SERVICE_ID);
    }

    public String getTrackingId()
    {
        return store.get(ModelKey.KEY_TRACKING_ID);
    }

    public String getUserId()
    {
        return store.get(ModelKey.KEY_USER_ID);
    }

    /**
     * With PreferencesStore every setter commits immediately, and passing null to
     * SharedPreferences putString removes the key.
     */
    public void setDeviceId(String deviceId)
    {
        store.put(ModelKey.KEY_DEVICE_ID, deviceId);
    }

    public void setGoogleClientId(String googleClientId)
    {
        store.put(ModelKey.KEY_GOOGLE_CLIENT_ID, googleClientId);
    }

    public void setJwt(String jwt)
    {
        store.put(ModelKey.KEY_JWT, jwt);
    }

    public void setLoginTicket(String loginTicket)
    {
        store.put(ModelKey.KEY_LOGIN_TICKET, loginTicket);
    }

    public void setServiceId(String serviceId)
    {
        store.put(ModelKey.KEY_SERVICE_ID, serviceId);
    }

    public void setServiceTicket(String serviceTicket)
    {
        store.put(ModelKey.KEY_SERVICE_TICKET, serviceTicket);
    }

    public void setSessionId(String sessionId)
    {
        store.put(ModelKey.KEY_SESSION_ID, sessionId);
    }

    public void setSessionServiceId(String sessionServiceId)
    {
        store.put(ModelKey.KEY_SESSION_SERVICE_ID, sessionServiceId);
    }

    public void setTrackingId(String trackingId)
    {
        store.put(ModelKey.KEY_TRACKING_ID, trackingId);
    }

    public void setUserId(String userId)
    {
        store.put(ModelKey.KEY_USER_ID, userId);
    }

    @Override
    public String toString()
    {
        return ModelPrinter.printCompleteObject(this);
    }

    /**
     * Storage keys; renaming one orphans any value already saved under the old name.
     */
    public static class ModelKey
    {
        public static final String KEY_DEVICE_ID = "device_id";
        public static final String KEY_GOOGLE_CLIENT_ID = "google_client_id";
        public static final String KEY_JWT = "jwt";
        public static final String KEY_LOGIN_TICKET = "login_ticket";
        public static final String KEY_SERVICE_ID = "service_id";
        public static final String KEY_SERVICE_TICKET = "service_ticket";
        public static final String KEY_SESSION_ID = "session_id";
        public static final String KEY_SESSION_SERVICE_ID = "session_service_id";
        public static final String KEY_TRACKING_ID = "tracking_id";
        public static final String KEY_USER_ID = "user_id";
    }
}
