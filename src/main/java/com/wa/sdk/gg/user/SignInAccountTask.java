package com.wa.sdk.gg.user;

import android.os.AsyncTask;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.gg.GGConstants;

/**
 * Logs in to the WA server with the Google account chosen in GoogleLoginManager's picker, using the
 * account id and its ID token, and reports to the manager's callback.
 */
class SignInAccountTask extends AsyncTask<GoogleSignInAccount, Void, GoogleSignInAccount> {
    private final GoogleLoginManager manager;

    SignInAccountTask(GoogleLoginManager manager) {
        this.manager = manager;
    }

    @Override
    protected GoogleSignInAccount doInBackground(GoogleSignInAccount... accounts) {
        // Only the first account is used. With none, the result is null and onPostExecute reports
        // it as an error.
        return accounts.length == 0 ? null : accounts[0];
    }

    @Override
    protected void onPostExecute(GoogleSignInAccount account) {
        // Runs on the main thread. Without an ID token no server login is tried, and the callback
        // gets 400 instead.
        if (account == null || StringUtil.isEmpty(account.getIdToken())) {
            LogUtil.e(GGConstants.GoogleLogTags, "WAGGLogin--Google account or its id token is empty");
            // With no callback the failure is only logged.
            if (manager.callback != null) {
                manager.callback.onError(400, "Login failed: google id token is empty", null, null);
            }
            return;
        }
        manager.loginWithGoogleToken("GOOGLE", account.getId(), account.getIdToken(), manager.callback);
    }
}
