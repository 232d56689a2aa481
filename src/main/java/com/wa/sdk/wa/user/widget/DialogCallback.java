/*
 * Receives the outcome of a platform login started by LoginUi.loginWithPlatform and forwards it to
 * the caller's callback, then tidies the dialog. On success it also records the platform for later
 * auto-login when autoLogin is on, hides the spinner and closes the dialog. Error and cancel only
 * hide the spinner, so the user can pick again.
 */
package com.wa.sdk.wa.user.widget;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;

final class DialogCallback implements WACallback {

    private LoginUi dialog;

    DialogCallback(LoginUi dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int code, String msg, Object extra) {
        // The platform is expected to pass a WALoginResult as extra.
        WALoginResult result = (WALoginResult) extra;
        if (dialog.callback != null) {
            dialog.callback.onSuccess(code, msg, result);
        }
        if (dialog.autoLogin) {
            dialog.session.saveLastLoginPlatform(result.getPlatform());
        }
        dialog.hideLoading();
        dialog.dismiss();
    }

    @Override
    public void onError(int code, String msg, Object extra, Throwable throwable) {
        WALoginResult result = (WALoginResult) extra;
        if (dialog.callback != null) {
            dialog.callback.onError(code, msg, result, throwable);
        }
        dialog.hideLoading();
    }

    @Override
    public void onCancel() {
        if (dialog.callback != null) {
            dialog.callback.onCancel();
        }
        dialog.hideLoading();
    }

}
