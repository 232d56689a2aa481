/*
 * Receives the outcome of the session validation started by AuthRetryCallback. On success it
 * reruns QueryBoundAccountsTask with the same forceRefresh flag and hands the caller's callback to
 * the task directly, so a second 4014 reaches the caller instead of being retried. On failure it
 * reports the first query's error, and a cancel passes through.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WAAccountResult;

final class AuthRetryWrapper implements WACallback {

    private int code;
    private String message;
    private WAAccountResult result;
    private Throwable throwable;
    private AuthRetryCallback parent;

    AuthRetryWrapper(AuthRetryCallback parent, int code, String message, WAAccountResult result, Throwable throwable) {
        this.parent = parent;
        this.code = code;
        this.message = message;
        this.result = result;
        this.throwable = throwable;
    }

    @Override
    public final void onCancel() {
        if (parent.callback != null) {
            parent.callback.onCancel();
        }
    }

    @Override
    public final void onError(int refreshCode, String refreshMsg, Object refreshData, Throwable throwable) {
        if (parent.callback != null) {
            // The refresh arguments are ignored, and the caller sees the stored code, message,
            // result and throwable from the failed query.
            parent.callback.onError(code, message, result, this.throwable);
        }
    }

    @Override
    public final void onSuccess(int refreshCode, String refreshMsg, Object refreshData) {
        QueryBoundAccountsTask task = new QueryBoundAccountsTask(parent.owner, parent.callback);
        task.execute(parent.forceRefresh);
    }
}
