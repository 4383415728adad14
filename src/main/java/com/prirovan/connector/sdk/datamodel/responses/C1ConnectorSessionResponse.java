package com.prirovan.connector.sdk.datamodel.responses;

/** A global or service session: its id and user; a service session also carries the user's JWT. */
public class C1ConnectorSessionResponse {
    private Session session;
    /**
     * Null when the answer has no jwt field. Only the service session step stores it.
     */
    private String jwt;

    public Session getSession() {
        return session;
    }

    public String getJwt() {
        return jwt;
    }

    /**
     * The nested types mirror the JSON nesting session.user.id for Moshi.
     */
    public static class Session {
        private String id;
        private User user;

        public String getId() {
            return id;
        }

        public User getUser() {
            return user;
        }
    }

    public static class User {
        private String id;

        public String getId() {
            return id;
        }
    }
}
