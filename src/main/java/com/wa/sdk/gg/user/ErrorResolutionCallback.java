/*
 * Handles the activity result returned under the manager's error request code. It clears the
 * resolving flag, retries sign-in on OK, and otherwise resets the client connection before
 * reporting a cancel or a 400 error.
 */
package com.wa.sdk.gg.user;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallbackManagerImpl;

class ErrorResolutionCallback implements WACallbackManagerImpl.Callback {
    final GoogleLoginManager manager;

    ErrorResolutionCallback(GoogleLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {

        manager.resolving = false;
        switch (resultCode) {
            case Activity.RESULT_OK:
                // A null account makes handleSignInAccount launch the account picker if the client
                // is connected, or connect it first.
                manager.handleSignInAccount(null);
                break;
            case Activity.RESULT_CANCELED:
                manager.resetConnection();
                if (manager.callback != null) {
                    manager.callback.onCancel();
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
