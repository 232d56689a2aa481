/*
 * Handles the result of a guest login started from LoginWayFragment. Success stores the result as
 * RESULT_OK, refreshes bound accounts and then, depending on the online client parameters, either
 * exits or opens the real-name or bind-mobile page; errors and cancels close the activity with a
 * failure or cancel result.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.accountbind.AccountBindCache;
import com.wa.sdk.wa.user.cn.CnUserApi;

/**
 * Guest登录回调
 */
final class GuestLoginCallback implements WACallback {
    private LoginWayFragment host;

    GuestLoginCallback(LoginWayFragment hostTarget) {
        host = hostTarget;
    }

    @Override
    public void onSuccess(int code, String message, Object handle) {
        WALoginResult result = (WALoginResult) handle;

        host.dismissLoadingDialog();

        CnUserApi.getInstance().getLoginSession().resetWAUserName(); // 重置
        Intent intent = new Intent();
        // The host's arguments bundle, or a new one if it has none, carries the result and is
        // reused for whichever page opens next.
        Bundle args = host.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putParcelable("extra_login_result_data", result);
        intent.putExtras(args);
        host.setResult(Activity.RESULT_OK, intent);

        new AccountBindCache().queryBoundAccounts();

        // 实名
        WAParameterResult clientResult = WASdkOnlineParameter.getInstance().getClientParameter();
        // A bind alert of 0 skips the mobile-binding prompt; otherwise a guest without a bound
        // mobile is sent to BindMobileTipsFragment first.
        if (clientResult.getGuestLoginBindAlert() == 0) {
            int rna = clientResult.getLoginRna();
            // The real-name step runs only when the user's status is 1 and the login rna setting
            // is non-zero; rna is passed on under type_2 with type_1 fixed at 1.
            if (result.getUserRealNameStatus() == 1 && rna != 0) {
                args.putInt("extra_real_name_type_2", rna);
                args.putInt("extra_real_name_type_1", 1);
                host.addFragment(RealNameAuthFragment.newInstance(args));
                return;
            }
            host.exitActivity();
        } else {
            if (result.isBindMobile()) {
                int rna = clientResult.getLoginRna();
                if (result.getUserRealNameStatus() == 1 && rna != 0) {
                    args.putInt("extra_real_name_type_2", rna);
                    args.putInt("extra_real_name_type_1", 1);
                    host.addFragment(RealNameAuthFragment.newInstance(args));
                    return;
                }
                host.exitActivity();
            } else {
                host.addFragment(BindMobileTipsFragment.newInstance(args));
            }
        }
    }

    @Override
    public void onError(int code, String message, Object handle, Throwable ex) {
        WALoginResult result = (WALoginResult) handle;
        host.dismissLoadingDialog();
        // Known codes map to fixed messages; for 4057 and 4058 and for 4068 and 4069 the server's
        // message is shown, the latter as a long toast.
        switch (code) {
            case -402:
                host.showShortToast(R.string.wa_sdk_network_error);
                break;
            case 4036:
                host.showShortToast(R.string.wa_sdk_login_username_password_error);
                break;
            case 4057:
            case 4058:
                host.showShortToast(message);
                break;
            case 4068:
            case 4069:
                host.showLongToast(message);
                break;
            default:
                host.showShortToast(R.string.wa_sdk_login_faild);
                break;
        }
        Intent intent = new Intent();
        // A null handle still yields a result object, so the caller receives the code and message.
        if (result == null) {
            result = new WALoginResult();
        }
        result.setCode(code);
        result.setMessage(message);
        intent.putExtra("extra_login_result_data", result);
        // Result code 1 differs from RESULT_OK (-1) and RESULT_CANCELED (0); unlike success, only
        // the result is put in the intent, not the arguments.
        host.setResult(1, intent);
        host.exitActivity();
    }

    @Override
    public void onCancel() {
        host.dismissLoadingDialog();
        host.showShortToast(R.string.wa_sdk_login_cancel);
        host.setResultCode(Activity.RESULT_CANCELED);
        host.exitActivity();
    }
}
