package com.prirovan.connector.sdk.datamodel.responses;

/** Answer to a Google sign-in (not supported by this SDK build). */
public class C1ConnectorGoogleSignInResponse {
}
