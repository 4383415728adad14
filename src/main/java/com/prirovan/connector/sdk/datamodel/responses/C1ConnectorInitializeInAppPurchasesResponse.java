/*
 * Immutable summary of a purchase sync: a total, two flags and sku lists sorted by outcome, all
 * set once in the constructor.
 */
package com.prirovan.connector.sdk.datamodel.responses;

import java.util.List;

/** Summary of one purchase sync: the skus by outcome. */
public class C1ConnectorInitializeInAppPurchasesResponse {
    /**
     * Passed in by the caller, not computed from the list sizes, so it need not equal their sum.
     */
    private final int total;
    /**
     * Given by the caller; the class does not derive it from the failed or error lists.
     */
    private final boolean success;
    private final boolean foundSubscriptions;
    /**
     * The lists are kept as given, not copied, so a caller that later changes a passed list
     * changes this summary too.
     */
    private final List<String> active;
    private final List<String> cancelled;
    private final List<String> newPurchases;
    private final List<String> failed;
    private final List<String> pending;
    private final List<String> error;

    public C1ConnectorInitializeInAppPurchasesResponse(int total, boolean success, boolean foundSubscriptions,
            List<String> active, List<String> cancelled, List<String> newPurchases, List<String> failed,
            List<String> pending, List<String> error) {
        this.total = total;
        this.success = success;
        this.foundSubscriptions = foundSubscriptions;
        this.active = active;
        this.cancelled = cancelled;
        this.newPurchases = newPurchases;
        this.failed = failed;
        this.pending = pending;
        this.error = error;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean hasFoundSubscriptions() {
        return foundSubscriptions;
    }

    public List<String> getActive() {
        return active;
    }

    public List<String> getCancelled() {
        return cancelled;
    }

    public List<String> getNewPurchases() {
        return newPurchases;
    }

    public List<String> getFailed() {
        return failed;
    }

    public List<String> getPending() {
        return pending;
    }

    public List<String> getError() {
        return error;
    }
}
