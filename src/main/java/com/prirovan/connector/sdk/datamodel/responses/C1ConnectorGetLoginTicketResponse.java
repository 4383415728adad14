package com.prirovan.connector.sdk.datamodel.responses;

/** Answer to the login ticket request; the ticket opens the global session. */
public class C1ConnectorGetLoginTicketResponse {
    /**
     * Filled by Moshi from the "ticket" field, and null when that field is missing.
     */
    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
