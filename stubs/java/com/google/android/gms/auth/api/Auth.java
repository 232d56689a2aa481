/*
 * Builds the sign-in Intent from the client's GOOGLE_SIGN_IN_API options, or DEFAULT_SIGN_IN when
 * none were set, and reads a returned Intent as a result: an account gives status 0, no account
 * gives SIGN_IN_CANCELLED.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.auth.api.signin.SignInHub;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' Auth (com.google.android.gms.auth.api), which no registry
 * serves: the sign-in API for a GoogleApiClient. The sign-in Intent is answered through SignInHub.
 */
public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions(GOOGLE_SIGN_IN_API);
            return SignInHub.signInIntent(client.getContext(),
                    options == null ? GoogleSignInOptions.DEFAULT_SIGN_IN : options);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            GoogleSignInAccount account = SignInHub.accountFromResult(data);
            return new GoogleSignInResult(account, account != null ? new Status(0, "signed in")
                    : new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
    };

    private Auth() {}
}
