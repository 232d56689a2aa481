package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Play services' GoogleSignInClient (com.google.android.gms.auth.api.signin),
 * which no registry serves.
 */
public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** The Intent to start for result; see SignInHub for who answers it. */
    public Intent getSignInIntent() {
        return SignInHub.signInIntent(context, options);
    }

    public Task<Void> signOut() {
        SignInHub.clearAccount(context);
        return Tasks.forResult(null);
    }
}
