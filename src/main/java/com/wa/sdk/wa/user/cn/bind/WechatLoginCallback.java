/*
 * Handles a WeChat login started from LoginWayFragment. Success stores the result as RESULT_OK and
 * opens the real-name page when required, otherwise exits; error exits with result code 1; cancel
 * only records RESULT_CANCELED and leaves the page open.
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
import com.wa.sdk.wa.user.WALoginSession;

/**
 * 微信登录回调
 */
final class WechatLoginCallback implements WACallback {
    private LoginWayFragment host;

    WechatLoginCallback(LoginWayFragment hostTarget) {
        host = hostTarget;
    }

    @Override
    public void onSuccess(int code, String message, Object handle) {
        WALoginResult result = (WALoginResult) handle;
        host.dismissLoadingDialog();

        Bundle args = host.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        // 重置
        new WALoginSession(host.getActivity()).resetWAUserName();
        args.putParcelable("extra_login_result_data", result);
        Intent intent = new Intent();
        intent.putExtras(args);
        host.setResult(Activity.RESULT_OK, intent);

        // 实名
        WAParameterResult clientResult = WASdkOnlineParameter.getInstance().getClientParameter();
        int rna = clientResult.getLoginRna();
        // There is no mobile-binding check here: the real-name page opens only when status is 1
        // and the login rna setting is non-zero, with rna under type_2 and type_1 fixed at 1.
        if (result.getUserRealNameStatus() == 1 && rna != 0) {
            args.putInt("extra_real_name_type_2", rna);
            args.putInt("extra_real_name_type_1", 1);
            // 实名
            host.addFragment(RealNameAuthFragment.newInstance(args));
            return;
        }
        host.exitActivity();
    }

    @Override
    public void onError(int code, String message, Object handle, Throwable ex) {
        WALoginResult result = (WALoginResult) handle;
        host.dismissLoadingDialog();
        if (result == null) {
            result = new WALoginResult();
        }
        result.setCode(code);
        result.setMessage(message);
        Bundle args = host.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putParcelable("extra_login_result_data", result);
        Intent intent = new Intent();
        intent.putExtras(args);
        // Result code 1 sits apart from RESULT_OK and RESULT_CANCELED; the whole arguments bundle
        // travels with the result, unlike the guest error path.
        host.setResult(1, intent);
        // 4068 and 4069 show the server's message as a long toast.
        switch (code) {
            case -402:
                host.showShortToast(R.string.wa_sdk_network_error);
                break;
            case 4068:
            case 4069:
                host.showLongToast(message);
                break;
            default:
                host.showShortToast(R.string.wa_sdk_login_faild);
                break;
        }

        host.exitActivity();
    }

    @Override
    public void onCancel() {
        host.dismissLoadingDialog();
        host.setResultCode(Activity.RESULT_CANCELED);
    }

}
