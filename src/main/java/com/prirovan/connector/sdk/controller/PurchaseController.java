package com.prirovan.connector.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.prirovan.connector.sdk.C1Connector;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorAssignPurchasesResponse;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorPurchaseResponse;
import com.prirovan.connector.sdk.logging.C1Logger;
import com.prirovan.connector.sdk.model.PurchaseItem;
import com.prirovan.connector.sdk.model.PurchasedItem;
import com.prirovan.connector.sdk.remoting.WebServiceCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * {@link PurchaseController} provides an interface for managing in-app purchases. <br>
 *
 * <ul>
 *     <li>Handles the initial initialization/registration with the server</li>
 *     <li>Handles assignment/transfer of purchases</li>
 *     <li>Triggers purchase events (ie: on purchase, on purchase failed, etc)</li>
 *     <li>Handles updating the server with new or renewed purchases</li>
 * </ul>
 */
public class PurchaseController {

	public static final String TAG = "PurchaseController";

	@Deprecated
	public static final int ERROR_CODE_PARSE_PURCHASE = 2;
	public static final int ERROR_CODE_REGISTER_FAILED = 3;
	public static final int ERROR_CODE_BILLING_SERVICE_UNAVAILABLE = 4;
	public static final int ERROR_CODE_PURCHASE_FAILED = 5;
	public static final int ERROR_CODE_ACKNOWLEDGE_FAILED = 40;

	/**
	 * The local storage identifier for the registered purchase tracking Id
	 */
	public static final String PURCHASE_REGISTRATION_TRACKING_ID = "purchase_tracking_id";

	/**
	 * The local storage identifier for assigned purchases
	 */
	public static final String ASSIGNED_PURCHASES = "assigned_purchases";

	/**
	 * The local storage identifier for registered purchases
	 */
	public static final String REGISTERED_PURCHASES = "registered_purchases";

	/**
	 * The local storage identifier for the assigned user validation
	 */
	public static final String PURCHASE_ASSIGNMENT_USER_ID = "purchase_user_id";

	/**
	 * The local storage identifier for purchase preferences
	 */
	public static final String PURCHASE_PREFERENCES = "com.prirovan.connector.sdk.purchases";

	@Deprecated
	public static final int DEFAULT_PURCHASE_REQUEST_CODE = 1001;

	private C1Connector connector;
	private Context context;

	private boolean paused;
	private boolean purchaseInFlight;

	private PurchaseHandler handler;
	private InitInAppPurchasesListener initListener;

	private PurchaseRegistrar registrar;
	private PurchaseStore store;
	private BillingManager billingManager;

	/**
	 * Bridges billing events back into this controller: new purchases get acknowledged and
	 * registered, connection readiness triggers a sync, and failures go to the handler if one is
	 * set.
	 */
	private BillingManager.PurchaseEventListener purchaseEventListener = new BillingManager.PurchaseEventListener() {
		@Override
		public void onPurchase(Purchase purchase) {
			handleRecentPurchase(purchase);
		}

		@Override
		public void onReadyForInit() {
			initPurchases();
		}

		@Override
		public void onPurchaseFailure(int code, String message) {
			if (handler != null) {
				handler.onPurchaseFailure(code, message);
			}
		}
	};

	public PurchaseController(C1Connector connector, Context context,
			InitInAppPurchasesListener initListener, PurchaseHandler handler) {
		this.context = context;
		this.connector = connector;
		this.initListener = initListener;
		this.handler = handler;
		store = new PurchaseStore(context);

		// The store is created first because both the billing manager and the registrar read and
		// write the same preferences through it.
		billingManager = new BillingManager(context, store, initListener,
				purchaseEventListener);
		registrar = new PurchaseRegistrar(connector, billingManager, store,
				initListener, handler);
	}

	/**
	 * Acknowledges a freshly bought purchase if needed and passes it on to the registrar.
	 */
	private void handleRecentPurchase(Purchase purchase) {
		// Purchases that are not yet acknowledged get acknowledged first and are registered only
		// after that succeeds; already acknowledged ones go straight to the registrar.
		C1Logger.verbose("[handleRecentPurchase] You have bought the product: " + purchase.getSku());
		String sku = purchase.getSku();
		if (!purchase.isAcknowledged()) {
			// The payload saved under this sku when the purchase flow was launched is sent along
			// with the acknowledgement.
			billingManager.acknowledgePurchase(purchase, store.getPayload(sku), new BillingManager.AcknowledgeCallback() {
				@Override
				public void onAcknowledged(@NonNull BillingResult result, Purchase acknowledgedPurchase) {
					// A null purchase means the billing client was not ready or the acknowledged
					// order was not found among the active purchases.
					if (acknowledgedPurchase != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						registrar.registerRecentPurchase(acknowledgedPurchase);
					} else if (handler != null) {
						handler.onPurchaseFailure(ERROR_CODE_ACKNOWLEDGE_FAILED,
								"[acknowledgePurchase] failed with BillingResponseCode: (" + result.getResponseCode()
										+ ") and message: " + result.getDebugMessage());
					}
				}
			});
		} else {
			C1Logger.verbose("[handleRecentPurchase] purchase: " + sku + " is already acknowledged");
			registrar.registerRecentPurchase(purchase);
		}
	}

	@Deprecated
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Always returns false; billing results now arrive through the purchases-updated listener.
		return false;
	}


	/**
	 * The resume that follows a makePurchase call is skipped, because that resume comes from the
	 * billing UI closing, not from the app coming back.
	 */
	public void onResume() {
		// only re-sync after coming back from the background and when no
		// purchase flow has just been started
		if (paused && !purchaseInFlight && billingManager.isBillingReady()) {
			// Getting purchased items and syncing with C1Server
			initPurchases();

		}

		// Cleared on every resume, so only the first resume after starting a purchase is skipped.
		purchaseInFlight = false;
	}

	public void onPause() {
		// Never reset, so once the app has paused, every later resume may re-sync.
		paused = true;
	}

	public void onDestroy() {
		billingManager.endConnection();
	}

	/**
	 * Connects to the billing service. Once the connection is set up, the
	 * current purchases are synced via {@link #initPurchases()}.
	 */
	public void init() {
		billingManager.connect();
	}

	/**
	 * Registers the currently held purchases with the server.
	 * <br>
	 * <b>Call once the user is logged in, e.g. from within {@link InitInAppPurchasesListener#onPurchaseServiceConnected()}</b>
	 */
	public void initPurchases() {
		// getActivePurchases returns null when billing is not ready, and that null is passed on to
		// the registrar.
		registrar.initializeAndRegister(billingManager.getActivePurchases());
	}


	public void queryAvailableSubscriptions(List<String> skuList,
			WebServiceCallback<List<SkuDetails>> callback) {
		billingManager.querySubscriptionDetails(skuList, callback);
	}

	@Deprecated
	public List<PurchaseItem> queryAvailablePurchaseItems(ArrayList<String> skuList) {
		// Always returns null.
		return null;
	}

	@Deprecated
	public Map<String, PurchasedItem> queryPurchasedItems() {
		return billingManager.getPurchasedItems();
	}

	public List<Purchase> querySubscriptions() {
		return billingManager.getActivePurchases();
	}

	@Deprecated
	public int getPurchaseRequestCode() {
		// Always returns -1, and the matching setter ignores its argument.
		return -1;
	}

	@Deprecated
	public void setPurchaseRequestCode(int purchaseRequestCode) {
	}

	/**
	 * Same as {@link #assignPurchaseToUser(String, CharSequence, WebServiceCallback)}, but assigns all active purchases to the user.
	 *
	 * @param userId the userId to be transferred to
	 * @param webServiceCallback will be fired once the active purchases have been handled
	 */
	public void assignPurchasesToUser(String userId, WebServiceCallback<C1ConnectorAssignPurchasesResponse> webServiceCallback) {
		registrar.assignPurchases(userId, billingManager.getActivePurchases(), webServiceCallback);
	}

	@Deprecated
	public void assignPurchasesToUser(String userId) {
		// Passes a null callback to the registrar.
		assignPurchasesToUser(userId, null);
	}

	/**
	 * Assigns a single purchase to the given user.
	 *
	 * @param userId the user to transfer the purchase to
	 * @param productId to transfer
	 * @param callbackResponse will be fired once the purchase has been handled
	 */
	public void assignPurchaseToUser(final String userId, CharSequence productId ,
									 WebServiceCallback<C1ConnectorPurchaseResponse> callbackResponse) {
		registrar.assignPurchaseToUser(userId,productId,callbackResponse);
	}

	/**
	 * Removes the locally stored user the purchases are assigned to.
	 */
	public void clearUser() {
		this.store.clearUserId();
	}

	public void makePurchase(Activity activity, String productId,
			String payload) {
		billingManager.launchPurchaseFlow(activity, productId, payload);
		// Set after the launch call returns; the flow itself continues asynchronously, so the next
		// onResume still sees this flag.
		purchaseInFlight = true;
	}

	/**
	 * The Play purchase of the product, whose receipt and signature the registration sends; an
	 * empty one when Play holds none, which the server refuses.
	 */
	private PurchasedItem held(String productId) {
		PurchasedItem item = queryPurchasedItems().get(productId);
		return item != null ? item : new PurchasedItem(productId, null, null);
	}

	/**
	 * Registers the purchase for the given user account
	 *
	 * @param userId       the C1U to transfer the purchase to
	 * @param purchaseToken the purchase token of the item to be transferred
	 * @param orderId      the order ID of the purchase
	 * @param payload      the user supplied developer payload data
	 */
	public boolean registerPurchase(String userId, String productId,
			String purchaseToken, String orderId, String payload) {
		// Uses a null tracking id.
		return registrar.registerPurchase(null, held(productId).getOriginalJson(), held(productId).getSignature(), productId, userId, userId);
	}
	/**
	 * Registers the purchase for the given user account
	 *
	 * @param userId       the C1U to transfer the purchase to
	 * @param purchaseToken the purchase token of the item to be transferred
	 * @param orderId      the order ID of the purchase
	 * @param payload      the user supplied developer payload data
	 * @param trackingId   the tracking ID of the purchase
	 */
	public boolean registerPurchase(String userId, String productId,
									String purchaseToken, String orderId, String payload, String trackingId) {
		return registrar.registerPurchase(trackingId, held(productId).getOriginalJson(), held(productId).getSignature(), productId, userId, userId);
	}

	/**
	 * Registers the purchase for the given user account
	 *
	 * @param userId       the C1U to transfer the purchase to
	 * @param purchaseToken the purchase token of the item to be transferred
	 * @param orderId      the order ID of the purchase
	 * @param payload      the user supplied developer payload data
	 * @param callback     response callback that will handle the response
	 */
	public boolean registerPurchase(String userId, String productId,
									String purchaseToken, String orderId, String payload, WebServiceCallback<C1ConnectorPurchaseResponse> callback) {
		// Uses a null tracking id.
		return registrar.registerPurchaseWithCallback(null, held(productId).getOriginalJson(), held(productId).getSignature(), productId, userId, userId, callback);
	}

	/**
	 *
	 * @param userId       the C1U to transfer the purchase to
	 * @param purchaseToken the purchase token of the item to be transferred
	 * @param orderId      the order ID of the purchase
	 * @param payload      the user supplied developer payload data
	 * @param trackingId   the tracking ID of the purchase
	 * @param callback     response callback that will handle the response
	 */
	public boolean registerPurchase(String userId, String productId,
									String purchaseToken, String orderId, String payload, String trackingId, WebServiceCallback<C1ConnectorPurchaseResponse> callback) {
		return registrar.registerPurchaseWithCallback(trackingId, held(productId).getOriginalJson(), held(productId).getSignature(), productId, userId, userId, callback);
	}
}
