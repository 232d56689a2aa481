/*
 * Handles the guest login result for CNUserDialogActivity. On success it stores the login result
 * in the shared extras, sets RESULT_OK and starts a bound-account query. It then uses the online
 * bind-alert and loginRna parameters to exit, push RealNameAuthFragment or push
 * BindMobileTipsFragment. Cancel exits with RESULT_CANCELED. An error resets the session, returns
 * to LoginWayFragment and shows a message chosen by code.
 */
package com.wa.sdk.wa.user.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.accountbind.AccountBindCache;
import com.wa.sdk.wa.user.cn.bind.BindMobileTipsFragment;
import com.wa.sdk.wa.user.cn.bind.LoginWayFragment;
import com.wa.sdk.wa.user.cn.bind.RealNameAuthFragment;

final class GuestLoginCallback implements WACallback {

    private CNUserDialogActivity activity;
    private Bundle extras;

    GuestLoginCallback(CNUserDialogActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        WALoginResult result = (WALoginResult) data;
        activity.dismissLoadingDialog();
        CnUserApi.getInstance().getLoginSession().resetWAUserName();
        Intent intent = new Intent();
        // The launching extras carry the result, so the fragments pushed below receive it too.
        // intent.putExtras copies the keys present at this point, so the real-name keys added
        // later reach only the fragment.
        extras.putParcelable(CNUserDialogActivity.EXTRA_LOGIN_RESULT_DATA, result);
        intent.putExtras(extras);
        activity.setResult(Activity.RESULT_OK, intent);
        new AccountBindCache().queryBoundAccounts();
        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        int alert = clientParameter.getGuestLoginBindAlert();

        // Alert 0 skips the bind-mobile prompt; otherwise a guest without a bound mobile sees
        // BindMobileTipsFragment first. Real-name is required when the status is 1 and loginRna is
        // non-zero, e.g. status 1 and loginRna 2 push the fragment with TYPE_2 = 2 and TYPE_1 = 1.
        if (alert == 0) {
            int loginRna = clientParameter.getLoginRna();


            if (result.getUserRealNameStatus() == 1 && loginRna != 0) {
                extras.putInt(CNUserDialogActivity.EXTRA_REAL_NAME_TYPE_2, loginRna);
                extras.putInt(CNUserDialogActivity.EXTRA_REAL_NAME_TYPE_1, 1);
                activity.addFragmentToStack(RealNameAuthFragment.newInstance(extras));
            } else {
                activity.exit();
            }
        } else {
            if (result.isBindMobile()) {
                int loginRna = clientParameter.getLoginRna();

                if (result.getUserRealNameStatus() == 1 && loginRna != 0) {
                    extras.putInt(CNUserDialogActivity.EXTRA_REAL_NAME_TYPE_2, loginRna);
                    extras.putInt(CNUserDialogActivity.EXTRA_REAL_NAME_TYPE_1, 1);
                    activity.addFragmentToStack(RealNameAuthFragment.newInstance(extras));
                } else {
                    activity.exit();
                }
            } else {
                activity.addFragmentToStack(BindMobileTipsFragment.newInstance(extras));
            }
        }
    }

    @Override
    public final void onCancel() {
        activity.dismissLoadingDialog();
        activity.showToast(R.string.wa_sdk_login_cancel);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.exit();
    }

    @Override
    public final void onError(int code, String message, Object data, Throwable throwable) {
        activity.dismissLoadingDialog();
        // Clears the saved session before the login ways are shown again.
        CnUserApi.getInstance().getLoginSession().reset();
        activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
        // The fragment is pushed first, then one message is shown. Codes 4057 and 4058 toast the
        // server message, 4068 and 4069 show it in an alert dialog, and the other codes use fixed
        // strings.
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
