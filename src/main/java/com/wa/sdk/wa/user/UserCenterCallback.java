/*
 * Bridges the account-creation result into a NoticeDialog. On success the returned user-center
 * details and credentials are shown in the dialog, while errors are passed on to the wrapped
 * callback with a null throwable.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WAUserCenterResult;
import com.wa.sdk.wa.user.widget.NoticeDialog;

final class UserCenterCallback implements WACallback {
    private UserCenter userModule;
    private NoticeDialog widget;
    private WACallback callback;

    UserCenterCallback(UserCenter module, NoticeDialog widget, WACallback callback) {
        this.userModule = module;
        this.widget = widget;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        WAUserCenterResult result = (WAUserCenterResult) data;
        // Success is not forwarded to the wrapped callback, and data must be a WAUserCenterResult
        // or the cast fails.
        widget.showNotice(result.getUserCenterInfo(), result.getUserName(), result.getPassword(), result.getRechargeCenterDomain());
        widget.showContent();
    }

    @Override
    public void onError(int code, String message, Object data, Throwable throwable) {
        WAUserCenterResult result = (WAUserCenterResult) data;
        if (null != callback) {
            callback.onError(code, message, result, null);
        }
    }

    @Override
    public void onCancel() {

    }
}
