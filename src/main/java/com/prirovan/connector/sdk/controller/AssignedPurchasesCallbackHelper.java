/*
 * Collects the per-purchase outcomes of a batch assignment and reports the batch to the wrapped
 * callback when the recorded outcomes add up to the expected count. Each add method records one
 * result under the object lock and then re-checks completion. If all outcomes are successes, the
 * callback gets onSuccess with the collected purchase ids. If all are cancels, it gets onCancel.
 * Any other full mix gets onFailure with the partial response and the gathered exceptions.
 */
package com.prirovan.connector.sdk.controller;

import androidx.annotation.NonNull;

import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorAssignPurchasesResponse;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorPurchaseResponse;
import com.prirovan.connector.sdk.remoting.ApiResponseStatus;
import com.prirovan.connector.sdk.remoting.WebServiceCallback;

import java.util.ArrayList;
import java.util.List;

public class AssignedPurchasesCallbackHelper {

	private List<String> purchaseIds;
	private List<Exception> failures;
	private int expectedCount;
	private int cancelCount;

	private WebServiceCallback<C1ConnectorAssignPurchasesResponse> callback;

	protected AssignedPurchasesCallbackHelper(int numPurchases, WebServiceCallback<C1ConnectorAssignPurchasesResponse> callback) {
		purchaseIds = new ArrayList<>();
		failures = new ArrayList<>();
		this.expectedCount = numPurchases;
		this.callback = callback;
	}

	protected synchronized void addOnSuccess(C1ConnectorPurchaseResponse purchaseResponse) {
		this.purchaseIds.add(purchaseResponse.getPurchase_id());
		notifyIfComplete();
	}

	protected synchronized void addOnFailure(Exception exception) {
		this.failures.add(exception);
		notifyIfComplete();
	}

	protected synchronized void addOnCancel() {
		this.cancelCount++;
		notifyIfComplete();
	}

	/**
	 * The checks run in order, success first. With 3 expected: 3 ids gives OK. 2 ids and 1 failure
	 * brings the sum to 3, so onFailure fires. 2 ids alone fires nothing yet.
	 */
	private synchronized void notifyIfComplete() {

		if(purchaseIds.size() == expectedCount) {
			callback.onSuccess(ApiResponseStatus.OK, toResponse());
		}
		else if (cancelCount == expectedCount) {
			callback.onCancel();
		}
		else if(purchaseIds.size() + failures.size() + cancelCount == expectedCount) {
			// every purchase has reported back, but not all of them succeeded
			callback.onFailure(new C1ConnectorAssignPurchasesException(toResponse(), failures));
		}
	}

	@NonNull
	private C1ConnectorAssignPurchasesResponse toResponse() {
		return new C1ConnectorAssignPurchasesResponse(purchaseIds.toArray(new String[0]));
	}
}
