/*
 * Registered by WAAccountManager under its account request code to receive the account screens'
 * activity result and forward a changed login to the current account callback.
 */
package com.wa.sdk.wa.user;

import android.content.Intent;

import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.user.model.WALoginResult;

final class LoginResultCallback implements WACallbackManagerImpl.Callback {
    private WAAccountManager accountManager;

    LoginResultCallback(WAAccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public final boolean onActivityResult(int resultCode, Intent data) {
        int accountChangedCode = 2;
        // Only result code 2 with a non-null Intent is consumed, and anything else returns false.
        // The login result is read from the wa_sdk_extra_data parcelable extra and may be null.
        if (accountChangedCode != resultCode || data == null) {
            return false;
        }
        String extraData = "wa_sdk_extra_data";
        WALoginResult result = data.getParcelableExtra(extraData);
        if (accountManager.accountCallback != null) {
            accountManager.accountCallback.onLoginAccountChanged(result);
        }
        return true;
    }
}
