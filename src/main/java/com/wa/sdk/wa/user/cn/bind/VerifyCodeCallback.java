/*
 * Receives the code check started by FindOrUpdatePwdFragment.verifyCode, keeping the mobile and
 * code it checked. Every outcome closes the loading dialog; on success both values are added to
 * the arguments and SetPasswordFragment opens, on error a toast is shown and the page stays.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.R;

final class VerifyCodeCallback implements WACallback {
    private FindOrUpdatePwdFragment host;
    private String mobile;
    private String verificationCode;

    VerifyCodeCallback(FindOrUpdatePwdFragment hostTarget, String mobileNumber, String code) {
        host = hostTarget;
        mobile = mobileNumber;
        verificationCode = code;
    }

    @Override
    public void onError(int code, String message, Object handle, Throwable ex) {
        host.cancelLoadingDialog();
        // -402 and 500 get network and server messages; every other code is reported as a wrong
        // code.
        switch (code) {
            case -402:
                host.showShortToast(R.string.wa_sdk_network_error);
                break;
            case 500:
                host.showShortToast(R.string.wa_sdk_server_error);
                break;
            default:
                host.showShortToast(R.string.wa_sdk_validate_code_error);
                break;
        }
    }

    @Override
    public void onSuccess(int code, String message, Object handle) {
        host.cancelLoadingDialog();
        Bundle args = host.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("extra_mobile", mobile);
        args.putString("extra_verification_code", verificationCode);
        host.addFragment(SetPasswordFragment.newInstance(args));
    }

    @Override
    public void onCancel() {
        host.cancelLoadingDialog();
    }
}
