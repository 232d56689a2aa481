/*
 * Handles the result of the fast sign-in task. CnUserApi parses the string payload of the WAResult
 * into a WALoginResult for the WINGA platform. A null result or a failed parse shows the failure
 * toast and returns to LoginWayFragment. A parsed result is saved to the login session and set as
 * RESULT_OK before the real-name check. Cancel and error both return to LoginWayFragment without
 * setting a result or resetting the session.
 */
package com.wa.sdk.wa.user.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.cn.bind.LoginWayFragment;
import com.wa.sdk.wa.user.cn.bind.RealNameAuthFragment;

final class WinGaLoginCallback implements WACallback {

    private CNUserDialogActivity activity;

    WinGaLoginCallback(CNUserDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        WAResult result = (WAResult) data;
        activity.dismissLoadingDialog();
        if (result == null) {
            activity.showToast(R.string.wa_sdk_login_faild);
            activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
            return;
        }

        WALoginResult loginResult = CnUserApi.getInstance().parseLoginResult("WINGA", (String) result.getData());
        if (loginResult == null) {
            activity.showToast(R.string.wa_sdk_login_faild);
            activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
            return;
        }

        // Saved here because this path bypasses the login call that the other callbacks rely on.
        CnUserApi.getInstance().getLoginSession().saveLoginData(loginResult);
        // The result intent is the launching intent itself with the login result added, so the
        // caller also gets back the extras it sent.
        Intent intent = activity.getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        // A fresh bundle, so RealNameAuthFragment receives only the login result and the two type
        // keys, not the launching extras.
        Bundle resultBundle = new Bundle();
        resultBundle.putParcelable(CNUserDialogActivity.EXTRA_LOGIN_RESULT_DATA, loginResult);
        intent.putExtras(resultBundle);
        activity.setResult(Activity.RESULT_OK, intent);
        int loginRna = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        if (loginResult.getUserRealNameStatus() == 1 && loginRna != 0) {
            resultBundle.putInt(CNUserDialogActivity.EXTRA_REAL_NAME_TYPE_2, loginRna);
            resultBundle.putInt(CNUserDialogActivity.EXTRA_REAL_NAME_TYPE_1, 1);
            activity.addFragmentToStack(RealNameAuthFragment.newInstance(resultBundle));
        } else {
            activity.exit();
        }
    }

    @Override
    public final void onCancel() {
        activity.dismissLoadingDialog();
        activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
    }

    @Override
    public final void onError(int code, String message, Object data, Throwable throwable) {
        activity.dismissLoadingDialog();
        activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
        // The fragment is pushed first. 4057 and 4058 toast the server message, 4068 and 4069 show
        // it in an alert, and other codes use fixed strings.
        switch (code) {
            case -402:
                activity.showToast(R.string.wa_sdk_network_error);
                break;
            case 4036:
                activity.showToast(R.string.wa_sdk_login_username_password_error);
                break;
            case 4057:
            case 4058:
                activity.showToastText(message);
                break;
            case 4068:
            case 4069:
                activity.showAlertDialog(message);
                break;
            default:
                activity.showToast(R.string.wa_sdk_login_faild);
        }
    }
}
