/*
 * Receives UnbindAccountTask's outcome. Success and cancel pass to the caller, and other errors
 * pass through as well. An error with code 4014 starts session validation, with UnbindRetryWrapper
 * holding the original error.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

final class UnbindRetryCallback implements WACallback {
    final UnbindCallback parent;

    UnbindRetryCallback(UnbindCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onError(int code, String msg, Object data, Throwable throwable) {
        // data is cast to WAResult, so the task must deliver a WAResult or null.
        WAResult result = (WAResult)data;
        int retryCode = 4014;
        if (retryCode == code) {
            parent.manager.validateSession(new UnbindRetryWrapper(this, code, msg, result, throwable));
        } else if (parent.callback != null) {
            parent.callback.onError(code, msg, result, throwable);
        }
    }

    @Override
    public final void onSuccess(int code, String msg, Object data) {
        WAResult result = (WAResult)data;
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
}
