/*
 * Holds the connector configuration. It is seeded with logging defaults, can be overridden from a
 * JSON asset, and is read through getters. initFromJsonAsset reads the asset as UTF-8 text, and
 * applyJson copies only the keys that are present, so values already set survive. The session mode
 * is the one persisted field: setContext loads it from shared preferences and setSessionMode
 * writes it back, so setContext must run first for a mode change to be stored. The HTTP header
 * model is created with the object and handed out by reference.
 */
package com.prirovan.connector.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirovan.connector.sdk.logging.C1Logger;
import com.prirovan.connector.sdk.model.product.C1ConnectorProductSyncTrigger;
import com.prirovan.connector.sdk.remoting.C1ConnectorSessionMode;
import com.prirovan.connector.sdk.util.ModelPrinter;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class C1ConnectorSettings {

	private String appId;
	private String apiBaseUrl;
	private String cipBaseUrl;
	private String clientSecret;
	private String clientKey;
	private String storeId;
	/**
	 * Zero unless the JSON or the setter supplies a value; nothing here checks its range.
	 */
	private int trackingFlushLimit = 0;
	private boolean networkSecurityHeaderEnabled = false;
	private boolean apiOutputEnabled = false;
	private boolean randomizeDeviceIdOnFirstLaunch = false;
	private boolean disableBillingClientFeatures = false;
	/**
	 * The only flag that defaults to true; JSON cannot set it, only setNtpTimeSync.
	 */
	private boolean ntpTimeSyncEnabled = true;
	private String origin;
	private String ip;
	/**
	 * Null until setContext or setSessionMode runs; getSessionMode reports null as UNDEFINED.
	 */
	private C1ConnectorSessionMode sessionMode;
	private C1LogSettings logSettings;
	private C1ConnectorHttpHeader httpHeader = new C1ConnectorHttpHeader();
	private C1ConnectorProductSyncTrigger inAppOfferSyncTrigger;

	/**
	 * Kept so setSessionMode can persist the mode; while it is null, mode changes stay in memory
	 * only.
	 */
	private Context context;

	/**
	 * Defaults are logging on, a file count of 10, and a verbose target for both console and file.
	 * A "logSettings" key in the JSON replaces this whole object rather than merging with it.
	 */
	public C1ConnectorSettings() {
		logSettings = new C1LogSettings();
		logSettings.setEnabled(true);
		logSettings.setMaximumLogFileCount(10);
		logSettings.addTarget(new C1LogTarget(C1LogTarget.C1LogLevel.VERBOSE, C1LogTarget.C1LogType.CONSOLE, true));
		logSettings.addTarget(new C1LogTarget(C1LogTarget.C1LogLevel.VERBOSE, C1LogTarget.C1LogType.FILE, true));
	}

	/**
	 * Keys absent from the JSON leave the current value alone. A present key with the wrong type
	 * throws JSONException partway, and keys checked earlier in this order, such as "appId", stay
	 * applied.
	 */
	private void applyJson(JSONObject json) throws JSONException {
		if (json.has(JsonKey.APP_ID.getKey()))
			this.setAppId(json.getString(JsonKey.APP_ID.getKey()));
		if (json.has(JsonKey.API_BASE_URL.getKey()))
			this.setApiBaseUrl(json.getString(JsonKey.API_BASE_URL.getKey()));
		if (json.has(JsonKey.CIP_BASE_URL.getKey()))
			this.setCipBaseUrl(json.getString(JsonKey.CIP_BASE_URL.getKey()));
		if (json.has(JsonKey.CLIENT_KEY.getKey()))
			this.setClientKey(json.getString(JsonKey.CLIENT_KEY.getKey()));
		if (json.has(JsonKey.CLIENT_SECRET.getKey()))
			this.setClientSecret(json.getString(JsonKey.CLIENT_SECRET.getKey()));
		if (json.has(JsonKey.STORE_ID.getKey()))
			this.setStoreId(json.getString(JsonKey.STORE_ID.getKey()));
		if (json.has(JsonKey.TRACKING_FLUSH_LIMIT.getKey()))
			this.setTrackingFlushLimit(json.getInt(JsonKey.TRACKING_FLUSH_LIMIT.getKey()));
		if (json.has(JsonKey.ENABLE_NETWORK_SECURITY_HEADER.getKey()))
			this.setEnableNetworkSecurityHeader(json.getBoolean(JsonKey.ENABLE_NETWORK_SECURITY_HEADER.getKey()));
		if (json.has(JsonKey.ENABLE_API_OUTPUT.getKey()))
			this.setEnableApiOutput(json.getBoolean(JsonKey.ENABLE_API_OUTPUT.getKey()));
		if (json.has(JsonKey.RANDOMIZE_DEVICE_ID_ON_FIRST_LAUNCH.getKey()))
			this.setRandomizeDeviceIdOnFirstLaunch(json.getBoolean(JsonKey.RANDOMIZE_DEVICE_ID_ON_FIRST_LAUNCH.getKey()));
		if (json.has(JsonKey.ORIGIN.getKey()))
			this.setOrigin(json.getString(JsonKey.ORIGIN.getKey()));
		if (json.has(JsonKey.IP.getKey()))
			this.setIp(json.getString(JsonKey.IP.getKey()));
		// The trigger is parsed from its string by fromString.
		if (json.has(JsonKey.IN_APP_OFFER_SYNC_TRIGGER.getKey()))
			this.setInAppOfferSyncTrigger(C1ConnectorProductSyncTrigger.fromString(json.getString(JsonKey.IN_APP_OFFER_SYNC_TRIGGER.getKey())));
		// The value must be a JSON object; a string or array here fails the cast with
		// ClassCastException, not JSONException.
		if (json.has(JsonKey.LOG_SETTINGS.getKey()))
			this.setC1LogSettings(C1LogSettings.fromJson((JSONObject) json.get(JsonKey.LOG_SETTINGS.getKey())));
		if (json.has(JsonKey.DISABLE_BILLING_CLIENT_FEATURES.getKey()))
			this.setDisableBillingClientFeatures(json.getBoolean(JsonKey.DISABLE_BILLING_CLIENT_FEATURES.getKey()));
	}

	private String readAssetText(Context context, String filename) {
		String json = null;
		try {
			InputStream is = context.getAssets().open(filename);

			// The buffer is sized from available() and filled by a single read call, then decoded
			// as UTF-8.
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			// The read failure is passed on as the cause, rather than a null that JSONObject rejects.
			throw new IllegalStateException("Cannot read asset " + filename, ex);
		}

		return json;
	}

	/**
	 * Throws JSONException if the text is not a JSON object; a failed asset read surfaces as
	 * IllegalStateException from readAssetText.
	 */
	public void initFromJsonAsset(Context context, String filename) throws JSONException {
		//Read every thing from json
		String json = readAssetText(context, filename);
		applyJson(new JSONObject(json));
	}

	/**
	 * Name of the private preferences file, and the key inside it that holds the session mode
	 * value.
	 */
	public static final String C1_CONNECTOR_SETTINGS = "C1ConnectorSettings";
	public static final String SETTING_SESSION_MODE = "sessionMode";

	public void setContext(Context context) {
		this.context = context;

		// With a null context the mode is left unchanged, and only the log line below runs.
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(C1_CONNECTOR_SETTINGS, Context.MODE_PRIVATE);
			// The stored value selects the mode whose value it is; the shared constants stay as they are.
			sessionMode = C1ConnectorSessionMode.UNDEFINED;
			// A missing key reads as "undefined". A stored string matching no mode's value leaves
			// UNDEFINED; otherwise the mode whose getValue equals it is chosen.
			String storedMode = preferences.getString(SETTING_SESSION_MODE, "undefined");
			for (C1ConnectorSessionMode mode : C1ConnectorSessionMode.values())
				if (mode.getValue().equals(storedMode))
					sessionMode = mode;
		}

		Timber.e("session: %s", sessionMode.getValue());
	}

	public void setSessionMode(C1ConnectorSessionMode mode) {
		// The old and new mode are logged before the change. The write uses apply, so it is saved
		// asynchronously, and only if a context was set earlier.
		C1Logger.verbose("Session mode changes from " + this.sessionMode + " to " + mode);
		this.sessionMode = mode;

		if (context != null) {
			context.getSharedPreferences(C1_CONNECTOR_SETTINGS, Context.MODE_PRIVATE)
					.edit().putString(SETTING_SESSION_MODE, this.sessionMode.getValue()).apply();
		}
	}

	/**
	 * Example: "api/v1" becomes "api/v1/", and a URL already ending in "/" is returned unchanged;
	 * calling this before the URL is set throws NullPointerException.
	 */
	public String getApiBaseUrl() {
		//we need to make sure base url always ends with a '/'
		return (apiBaseUrl.endsWith("/")) ? apiBaseUrl : (apiBaseUrl + "/");
	}

	public String getAppId() {
		return appId;
	}

	public C1LogSettings getC1LogSettings() {
		return logSettings;
	}

	/**
	 * Same rule as getApiBaseUrl: "x" becomes "x/".
	 */
	public String getCipBaseUrl() {
		//we need to make sure base url always ends with a '/'
		return (cipBaseUrl.endsWith("/")) ? cipBaseUrl : (cipBaseUrl + "/");
	}

	public String getClientKey() {
		return clientKey;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public C1ConnectorHttpHeader getHttpHeader() {
		return httpHeader;
	}

	public C1ConnectorProductSyncTrigger getInAppOfferSyncTrigger() {
		return inAppOfferSyncTrigger;
	}

	public String getIp() {
		return ip;
	}

	public String getOrigin() {
		return origin;
	}

	public C1ConnectorSessionMode getSessionMode() {
		// Never returns null, so callers can call getValue on the result.
		return (sessionMode == null) ? C1ConnectorSessionMode.UNDEFINED : sessionMode;
	}

	public String getStoreId() {
		return storeId;
	}

	public int getTrackingFlushLimit() {
		return trackingFlushLimit;
	}

	public boolean isApiOutputEnabled() {
		return apiOutputEnabled;
	}

	public boolean isDisableBillingClientFeatures() {
		return disableBillingClientFeatures;
	}

	public boolean isNetworkSecurityHeaderEnabled() {
		return networkSecurityHeaderEnabled;
	}

	public boolean isNtpTimeSyncEnabled() {
		return ntpTimeSyncEnabled;
	}

	public boolean isRandomizeDeviceIdOnFirstLaunch() {
		return randomizeDeviceIdOnFirstLaunch;
	}

	public void setApiBaseUrl(String apiBaseUrl) {
		this.apiBaseUrl = apiBaseUrl;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setC1LogSettings(C1LogSettings logSettings) {
		this.logSettings = logSettings;
	}

	public void setCipBaseUrl(String cipBaseUrl) {
		this.cipBaseUrl = cipBaseUrl;
	}

	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setDisableBillingClientFeatures(boolean disableBillingClientFeatures) {
		this.disableBillingClientFeatures = disableBillingClientFeatures;
	}

	public void setEnableApiOutput(boolean apiOutputEnabled) {
		this.apiOutputEnabled = apiOutputEnabled;
	}

	public void setEnableNetworkSecurityHeader(boolean networkSecurityHeaderEnabled) {
		this.networkSecurityHeaderEnabled = networkSecurityHeaderEnabled;
	}

	public void setHttpHeader(C1ConnectorHttpHeader httpHeader) {
		this.httpHeader = httpHeader;
	}

	public void setInAppOfferSyncTrigger(C1ConnectorProductSyncTrigger inAppOfferSyncTrigger) {
		this.inAppOfferSyncTrigger = inAppOfferSyncTrigger;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setNtpTimeSync(boolean ntpTimeSyncEnabled) {
		this.ntpTimeSyncEnabled = ntpTimeSyncEnabled;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setRandomizeDeviceIdOnFirstLaunch(boolean randomizeDeviceIdOnFirstLaunch) {
		this.randomizeDeviceIdOnFirstLaunch = randomizeDeviceIdOnFirstLaunch;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setTrackingFlushLimit(int trackingFlushLimit) {
		this.trackingFlushLimit = trackingFlushLimit;
	}

	@Override
	public String toString() {
		return ModelPrinter.printCompleteObject(this);
	}

	/**
	 * Maps each setting to its JSON key; applyJson reads only these keys and ignores any others in
	 * the file.
	 */
	private enum JsonKey {
		APP_ID("appId"),
		API_BASE_URL("apiBaseUrl"),
		CIP_BASE_URL("cipBaseUrl"),
		CLIENT_KEY("clientKey"),
		CLIENT_SECRET("clientSecret"),
		STORE_ID("storeId"),
		TRACKING_FLUSH_LIMIT("trackingFlushLimit"),
		ENABLE_NETWORK_SECURITY_HEADER("enableNetworkSecurityHeader"),
		ENABLE_API_OUTPUT("enableApiOutput"),
		RANDOMIZE_DEVICE_ID_ON_FIRST_LAUNCH("randomizeDeviceIdOnFirstLaunch"),
		ORIGIN("origin"),
		IP("ip"),
		IN_APP_OFFER_SYNC_TRIGGER("inAppOfferSyncTrigger"),
		LOG_SETTINGS("logSettings"),
		DISABLE_BILLING_CLIENT_FEATURES("disableBillingClientFeatures");

		private String key;

		JsonKey(String key) {
			this.key = key;
		}

		public String getKey() {
			return this.key;
		}
	}

}
