package com.prirovan.connector.sdk.controller;

import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorAssignPurchasesResponse;

import java.util.List;

/** Not every purchase of an assign-all call was assigned: the ones that were, and the failures. */
public class C1ConnectorAssignPurchasesException extends Exception {
    private final C1ConnectorAssignPurchasesResponse response;
    private final List<Exception> failures;

    public C1ConnectorAssignPurchasesException(C1ConnectorAssignPurchasesResponse response, List<Exception> failures) {
        // With two failures the message reads "2 purchase(s) could not be assigned". failures must
        // not be null.
        super(failures.size() + " purchase(s) could not be assigned");
        // Lists the purchases that were assigned despite the failures.
        this.response = response;
        this.failures = failures;
    }

    public C1ConnectorAssignPurchasesResponse getResponse() {
        return response;
    }

    public List<Exception> getFailures() {
        return failures;
    }
}
