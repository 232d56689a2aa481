/*
 * Receives the result of the login screen started by AccountLoginLauncher and forwards it to the
 * caller's WAAccountCallback. A success result carries a WALoginResult in the
 * extra_login_result_data extra. That result goes to onLoginAccountChanged, and then a
 * LoginSuccessDialog is shown over the stored activity. A cancel is only logged.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.user.cn.LoginSuccessDialog;

final class AccountLoginCallback implements WACallbackManagerImpl.Callback {

    private AccountLoginLauncher owner;
    private WAAccountCallback callback;
    private Activity activity;

    AccountLoginCallback(AccountLoginLauncher owner, WAAccountCallback callback, Activity activity) {
        this.owner = owner;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final boolean onActivityResult(int resultCode, Intent data) {
        // With no account callback the result is dropped, but true is still returned.
        if (this.callback != null) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                // Result code 2 takes the same path as RESULT_OK.
                case 2:
                    if (data != null && data.hasExtra("extra_login_result_data")) {
                        WALoginResult loginResult = data.getParcelableExtra("extra_login_result_data");
                        this.callback.onLoginAccountChanged(loginResult);
                        LoginSuccessDialog loginSuccessDialog = new LoginSuccessDialog(this.activity);
                        loginSuccessDialog.show();
                    } else {
                        LogUtil.e(SdkConstants.TAG, "Login result data is null");
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    LogUtil.d(SdkConstants.TAG, "cancel switch");
                    break;
            }
        }
        return true;
    }
}
