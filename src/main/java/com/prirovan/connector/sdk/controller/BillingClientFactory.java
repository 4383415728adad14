/*
 * Builds a BillingClient bound to the given context that sends purchase updates to the listener
 * and enables pending purchases. The private constructor leaves only the static method.
 */
package com.prirovan.connector.sdk.controller;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

public class BillingClientFactory {

	private BillingClientFactory(){};

	public static BillingClient createBillingClient(Context context, PurchasesUpdatedListener listener) {
		return BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build();
	}
}
