/*
 * Handles the QQ login result. On success it stores the WALoginResult in the launching extras and
 * sets RESULT_OK. It pushes RealNameAuthFragment when the real-name status is 1 and the online
 * loginRna is non-zero, and otherwise exits. Cancel exits with a toast and RESULT_CANCELED; an
 * error resets the session and falls back to LoginWayFragment.
 */
package com.wa.sdk.wa.user.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.cn.bind.LoginWayFragment;
import com.wa.sdk.wa.user.cn.bind.RealNameAuthFragment;

final class QqLoginCallback implements WACallback {

    private CNUserDialogActivity activity;
    private Bundle extras;

    QqLoginCallback(CNUserDialogActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        WALoginResult result = (WALoginResult) data;
        activity.dismissLoadingDialog();
        CnUserApi.getInstance().getLoginSession().resetWAUserName();
        // The result intent copies the extras now, so the real-name keys added below reach only
        // the fragment.
        extras.putParcelable(CNUserDialogActivity.EXTRA_LOGIN_RESULT_DATA, result);
        Intent intent = new Intent();
        intent.putExtras(extras);
        activity.setResult(Activity.RESULT_OK, intent);
        int loginRna = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        if (result.getUserRealNameStatus() == 1 && loginRna != 0) {
            extras.putInt(CNUserDialogActivity.EXTRA_REAL_NAME_TYPE_2, loginRna);
            extras.putInt(CNUserDialogActivity.EXTRA_REAL_NAME_TYPE_1, 1);
            activity.addFragmentToStack(RealNameAuthFragment.newInstance(extras));
        } else {
            activity.exit();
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
        CnUserApi.getInstance().getLoginSession().reset();
        activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
        // Only -402 and 4068/4069 get their own handling; 4068 and 4069 show the server message in
        // an alert, and other codes show the generic failure toast.
        switch (code) {
            case -402:
                activity.showToast(R.string.wa_sdk_network_error);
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
