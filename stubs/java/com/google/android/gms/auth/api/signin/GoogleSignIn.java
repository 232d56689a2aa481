package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Play services' GoogleSignIn (com.google.android.gms.auth.api.signin), which
 * no registry serves. The sign-in screen is answered through SignInHub.
 */
public final class GoogleSignIn {
    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return SignInHub.lastAccount(context);
    }

    /** The sign-in screen's result as a completed Task: the account, or the failure status. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(
                    GoogleSignInStatusCodes.INTERNAL_ERROR, "no sign-in result")));
        }
        GoogleSignInAccount account = SignInHub.accountFromResult(data);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(
                    GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "sign-in cancelled")));
        }
        return Tasks.forResult(account);
    }
}
