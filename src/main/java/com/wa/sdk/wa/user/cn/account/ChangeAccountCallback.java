/*
 * Turns the result of the account-change screen opened by ChangeAccountLauncher into WACallback
 * calls. A success code with a login result gives onSuccess(200) with the WALoginResult and shows
 * a LoginSuccessDialog. A cancel gives onCancel. Any other code gives onError, using the result's
 * own code and message when the extra is present.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.user.cn.LoginSuccessDialog;

final class ChangeAccountCallback implements WACallbackManagerImpl.Callback {

    private ChangeAccountLauncher owner;
    private WACallback callback;
    private Activity activity;

    ChangeAccountCallback(ChangeAccountLauncher owner, WACallback callback, Activity activity) {
        this.owner = owner;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final boolean onActivityResult(int resultCode, Intent data) {
        // Without a callback no dialog is shown either, but true is still returned.
        if (callback != null) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                case 2:
                    if (data != null && data.hasExtra("extra_login_result_data")) {
                        WALoginResult loginResult = data.getParcelableExtra("extra_login_result_data");
                        this.callback.onSuccess(200, "Login success", loginResult);
                        LoginSuccessDialog loginSuccessDialog = new LoginSuccessDialog(activity);
                        loginSuccessDialog.show();
                    } else {
                        // Missing result data after a success code is reported as error 400.
                        this.callback.onError(400,
                                "Login result data is null", null, null);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    callback.onCancel();
                    break;
                default:
                    // For unlisted result codes the activity may still return a WALoginResult,
                    // whose code and message are passed through. Otherwise a generic 400 "Login
                    // failed" error is sent.
                    if (data != null && data.hasExtra("extra_login_result_data")) {
                        WALoginResult loginResult = data.getParcelableExtra("extra_login_result_data");
                        this.callback.onError(loginResult.getCode(), loginResult.getMessage(), null, null);
                    } else {
                        this.callback.onError(400,
                                "Login failed", null, null);
                    }
                    break;
            }
        }
        return true;
    }
}
