/*
 * Declares a Google sign-in provider whose constructor and every instance method except
 * onActivityResult throw UnsupportedOperationException, so no instance can be created through it
 * and only the static request code and the method signatures are usable by callers.
 */
package com.prirovan.connector.sdk.model.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.prirovan.connector.sdk.C1Connector;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorGoogleSignInResponse;
import com.prirovan.connector.sdk.model.ModelContext;
import com.prirovan.connector.sdk.remoting.WebService;
import com.prirovan.connector.sdk.remoting.WebServiceCallback;

public class C1ConnectorGoogleProvider {

    public void signIn(Activity activity, String clientId, String serverClientId, WebServiceCallback<C1ConnectorGoogleSignInResponse> networkCallback) {
        throw new UnsupportedOperationException();
    }

    public String getUserId() {
        throw new UnsupportedOperationException();
    }

    public String getIdentifierToken() {
        throw new UnsupportedOperationException();
    }

    public C1ConnectorGoogleProvider(Context appContext, C1Connector api, WebService api2, ModelContext modelCtx) {
        throw new UnsupportedOperationException();
    }
    public void signOut(@Nullable WebServiceCallback<Void> networkCallback) {
        throw new UnsupportedOperationException();
    }

    /**
     * Public constant request code; onActivityResult below ignores its requestCode argument and
     * never compares against it.
     */
    public static final int REQUEST_CODE_SIGN_IN = 1017;

    public boolean onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // Returns false for every combination of request code, result code and intent, without
        // reading the intent.
        return false;
    }
}
