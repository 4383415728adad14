/*
 * Tracks the outcome of each purchase during purchase initialization and tells the callback when
 * enough outcomes are recorded for three stages. The stages are acknowledgement (active or
 * cancelled), registration (new or failed) and assignment (pending or error). Each record method
 * adds the purchase's SKU to one set under the object lock and re-checks the targets. toResponse
 * then summarises the sets.
 */
package com.prirovan.connector.sdk.controller;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorInitializeInAppPurchasesResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class InitProgressTracker {

	interface InitializedCallback {
		void onInitialized();
	}

	private InitializedCallback listener;

	/**
	 * Sets of SKUs, so recording the same SKU twice in one set counts it only once toward the
	 * targets.
	 */
	private Set<String> activeSkus;
	private Set<String> cancelledSkus;
	private Set<String> newSkus;
	private Set<String> failedSkus;
	private Set<String> pendingSkus;
	private Set<String> errorSkus;
	private int expectedCount;
	private int acknowledgeTarget;
	private int registerTarget;
	private int assignTarget;

	/**
	 * numPurchases is only passed into the response; the readiness check uses the three targets.
	 */
	InitProgressTracker(int numPurchases, int unacknowledged, int unregistered, int unassigned,
						InitializedCallback listener) {
		this.expectedCount = numPurchases;
		this.acknowledgeTarget = unacknowledged;
		this.registerTarget = unregistered;
		this.assignTarget = unassigned;
		this.listener = listener;

		activeSkus = new HashSet<>();
		cancelledSkus = new HashSet<>();
		newSkus = new HashSet<>();
		failedSkus = new HashSet<>();
		pendingSkus = new HashSet<>();
		errorSkus = new HashSet<>();
	}

	synchronized void recordActive(Purchase purchase) {
		activeSkus.add(purchase.getSku());
		notifyIfReady();
	}

	synchronized void recordPending(Purchase purchase) {
		pendingSkus.add(purchase.getSku());
		notifyIfReady();
	}

	synchronized void recordCancelled(Purchase purchase) {
		cancelledSkus.add(purchase.getSku());
		notifyIfReady();
	}

	synchronized void recordError(Purchase purchase) {
		errorSkus.add(purchase.getSku());
		notifyIfReady();
	}

	synchronized void recordFailed(Purchase purchase) {
		failedSkus.add(purchase.getSku());
		notifyIfReady();
	}

	synchronized void recordNew(Purchase purchase) {
		newSkus.add(purchase.getSku());
		notifyIfReady();
	}

	/**
	 * Each pair of sets is compared with >= against its target. With targets 2, 1 and 0, recording
	 * two active SKUs and one new SKU meets all three and fires onInitialized. With all targets at
	 * zero, the first record fires it.
	 */
	synchronized void notifyIfReady() {

		if (activeSkus.size() + cancelledSkus.size() >= acknowledgeTarget
				&& newSkus.size() + failedSkus.size() >= registerTarget
				&& pendingSkus.size() + errorSkus.size() >= assignTarget) {
			listener.onInitialized();
		}
	}

	@NonNull
	synchronized C1ConnectorInitializeInAppPurchasesResponse toResponse() {
		// success is false if any SKU was cancelled, failed or errored. foundSubscriptions is true
		// if any SKU is active, new or pending. The lists are fresh copies of the sets, in
		// hash-set order.
		boolean success = cancelledSkus.isEmpty() && failedSkus.isEmpty()
				&& errorSkus.isEmpty();
		boolean foundSubscriptions = !activeSkus.isEmpty() || !newSkus.isEmpty() || !pendingSkus.isEmpty();
		return new C1ConnectorInitializeInAppPurchasesResponse(expectedCount,
				success, foundSubscriptions, new ArrayList<>(activeSkus),
				new ArrayList<>(cancelledSkus), new ArrayList<>(newSkus),
				new ArrayList<>(failedSkus), new ArrayList<>(pendingSkus), new ArrayList<>(errorSkus));
	}
}
