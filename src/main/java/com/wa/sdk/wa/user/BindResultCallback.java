/*
 * Sits between BindAccountTask and the caller's WABindCallback, and passes all results through
 * unchanged except an error with code 4014. That error asks the manager to validate the session
 * and hands BindRetryCallback this object, so the retry can reuse the token and platform user id
 * from the original platform login instead of logging in again.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;

final class BindResultCallback implements WABindCallback {
    final String platformToken;
    final BindLoginCallback parent;
    final String platformUserId;

    BindResultCallback(BindLoginCallback parent, String platformToken, String platformUserId) {
        this.parent = parent;
        this.platformToken = platformToken;
        this.platformUserId = platformUserId;
    }

    @Override
    public final void onError(int code, String msg, WABindResult result, Throwable tr) {
        int retryCode = 4014;
        if (retryCode == code) {
            // Nothing is reported here, because the retry callback decides whether the caller sees
            // success, error or cancel.
            parent.manager.validateSession(new BindRetryCallback(this));
        } else if (parent.callback != null) {
            parent.callback.onError(code, msg, result, tr);
        }
    }

    @Override
    public final void onSuccess(int code, String msg, WABindResult result) {
        if (parent.callback != null) {
            parent.callback.onSuccess(code, msg, result);
        }
    }

    @Override
    public final void onCancel() {
        if (parent.callback != null) {
            parent.callback.onCancel();
        }
    }

    @Override
    public final void onLoginAccount(String bindPlatform) {
        if (parent.callback != null) {
            parent.callback.onLoginAccount(bindPlatform);
        }
    }

    @Override
    public final void onBindingAccount(String accountToken, String bindPlatform) {
        if (parent.callback != null) {
            parent.callback.onBindingAccount(accountToken, bindPlatform);
        }
    }
}
