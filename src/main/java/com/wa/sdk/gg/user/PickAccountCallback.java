/*
 * Handles the activity result returned under the manager's account-picker request code. It clears
 * the resolving flag, reads the GoogleSignInResult from the intent and, on success, passes the
 * chosen account back to handleSignInAccount; other outcomes reset the client connection and
 * report a cancel or a 400 error to the manager's callback.
 */
package com.wa.sdk.gg.user;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.gg.GGConstants;

class PickAccountCallback implements WACallbackManagerImpl.Callback {
    final GoogleLoginManager manager;

    PickAccountCallback(GoogleLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        GoogleSignInResult result = null;
        // Cleared first, so a later connection failure can start a new resolution.
        manager.resolving = false;

        // Parsed before the switch because the cancel branch reports its status.
        result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

        switch (resultCode) {
            case Activity.RESULT_OK:
                // RESULT_OK alone is not enough: the result must report success and carry an
                // account, otherwise a 400 error follows.
                if (result != null && result.isSuccess()) {
                    GoogleSignInAccount account = result.getSignInAccount();
                    if (account == null) {
                        if (manager.callback != null) {
                            manager.callback.onError(400, "Login failed", null, null);
                            manager.resetConnection();
                        }
                    } else {
                        LogUtil.d(GGConstants.GoogleLogTags, "Google login idToken received");
                        // The account goes back to the manager, which hands it to
                        // SignInAccountTask when its client is connected.
                        manager.handleSignInAccount(account);
                    }
                } else {
                    if (manager.callback != null) {
                        manager.callback.onError(400, "Login failed", null, null);
                        manager.resetConnection();
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                manager.resetConnection();
                if (manager.callback != null) {
                    // A cancel with no parsed result counts as a plain user cancel; with one, its
                    // status text becomes the 400 error message.
                    if (null == result) {
                        manager.callback.onCancel();
                    } else {
                        LogUtil.e(GGConstants.GoogleLogTags, "Google Account chooser dialog canceled: " + result.getStatus().toString());
                        manager.callback.onError(400,
                                result.getStatus().toString(), null, null);
                    }
                }
                break;
            default:
                manager.resetConnection();
                if (manager.callback != null) {
                    manager.callback.onError(400, "GoogleLogin failed with unknown error", null, null);
                }
        }
        return true;
    }
}
