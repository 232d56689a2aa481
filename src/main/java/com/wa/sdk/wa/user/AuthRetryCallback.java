/*
 * Wraps a caller's bound-account query callback so that an error with code 4014 asks the owning
 * manager to validate the session, and AuthRetryWrapper then runs one fresh query. Every other
 * error, success or cancel goes straight to the wrapped callback, which may be null.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WAAccountResult;

final class AuthRetryCallback implements WACallback<WAAccountResult> {

    final WACallback callback;
    /**
     * Kept only so that the retried query uses the same forceRefresh flag as the first one.
     */
    final boolean forceRefresh;
    final WAAccountManager owner;

    AuthRetryCallback(WAAccountManager owner, WACallback callback, boolean forceRefresh) {
        this.owner = owner;
        this.callback = callback;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void onError(int code, String msg, WAAccountResult result, Throwable tr) {
        int retryCode = 4014;
        if (retryCode == code) {
            // The original error details travel with the wrapper so they can still be reported if
            // validation fails.
            owner.validateSession(new AuthRetryWrapper(this, code, msg, result, tr));
        } else if (callback != null) {
            callback.onError(code, msg, result, tr);
        }
    }

    @Override
    public final void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public final void onSuccess(int code, String msg, WAAccountResult result) {
        if (callback != null) {
            callback.onSuccess(code, msg, result);
        }
    }
}
