/*
 * Handles the result of fetching the available login ways when LoginUi opened with an empty
 * platform list. Every outcome is reported to LoginTrack first. On success it fills the platform
 * grid, then either retries the last platform for auto-login or shows the dialog. Error and cancel
 * hide the spinner and pass the outcome to the caller's callback.
 */
package com.wa.sdk.wa.user.widget;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.wa.user.logintype.LoginTypeResult;

final class LoginFlowCallback implements WACallback {
    private LoginUi dialog;
    private WACallback callback;

    LoginFlowCallback(LoginUi dialog, WACallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String msg, Object extra) {
        LoginTypeResult result = (LoginTypeResult) extra;
        // The tracked value is the number of login ways returned, for example "3" for three types.
        LoginTrack.getInstance().ghwPostLoginWay(dialog.getActivity(), String.valueOf(result.getLoginTypes().size()));
        dialog.markAvailablePlatforms(result.getLoginTypes());
        String lastLoginPlatform = dialog.session.getLastLoginPlatform();
        if (dialog.autoLogin && !StringUtil.isEmpty(lastLoginPlatform)) {
            // The loading dialog stays up here; DialogCallback or loginWithPlatform, which hides it
            // before its fallback show() or -102 error, takes over.
            dialog.loginWithPlatform(lastLoginPlatform);
        } else {
            dialog.hideLoading();
            dialog.show();
        }
    }

    @Override
    public void onError(int code, String msg, Object extra, Throwable throwable) {
        // The error code is tracked and msg is passed on, but extra and throwable are dropped.
        LoginTrack.getInstance().ghwPostLoginWay(dialog.getActivity(), String.valueOf(code));
        dialog.hideLoading();
        if (callback != null) {
            callback.onError(code, msg, null, null);
        }
    }

    @Override
    public void onCancel() {
        // A cancelled fetch is tracked with the fixed value "-100".
        LoginTrack.getInstance().ghwPostLoginWay(dialog.getActivity(), "-100");
        dialog.hideLoading();
        if (callback != null) {
            callback.onCancel();
        }
    }
}
