package com.prirovan.connector.sdk.datamodel.responses;

/** Answer to the service ticket request: the entitlement to one service; it opens the service session. */
public class C1ConnectorGetServiceTicketResponse {
    /**
     * Filled by Moshi from the "ticket" field, and null when that field is missing.
     */
    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
