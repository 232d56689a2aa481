/*
 * Handles the session validation started by UnbindRetryCallback. On success it starts a new
 * UnbindAccountTask for the same platform and platform user id. On failure it reports the stored
 * unbind error rather than the validation error, and a cancel passes through.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

final class UnbindRetryWrapper implements WACallback {
    private UnbindRetryCallback parent;
    private int code;
    private String message;
    private WAResult result;
    private Throwable throwable;

    UnbindRetryWrapper(UnbindRetryCallback parent, int code, String message, WAResult result, Throwable throwable) {
        this.parent = parent;
        this.code = code;
        this.message = message;
        this.result = result;
        this.throwable = throwable;
    }

    @Override
    public final void onError(int refreshCode, String refreshMsg, Object refreshData, Throwable throwable) {
        if (parent.parent.callback != null) {
            parent.parent.callback.onError(code, message, result, this.throwable);
        }
    }

    @Override
    public final void onCancel() {
        if (parent.parent.callback != null) {
            parent.parent.callback.onCancel();
        }
    }

    @Override
    public final void onSuccess(int refreshCode, String refreshMsg, Object refreshData) {
        // The caller's callback goes to the task directly, so a repeated 4014 is returned to the
        // caller rather than retried. The new task replaces the manager's unbindTask.
        UnbindAccountTask unbindTask = new UnbindAccountTask(parent.parent.manager, parent.parent.callback);
        parent.parent.manager.unbindTask = unbindTask;
        unbindTask.execute(parent.parent.platform, parent.parent.userId);
    }
}
