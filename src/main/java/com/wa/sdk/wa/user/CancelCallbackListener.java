/*
 * Turns a notice dismissal into onCancel on the stored WACallback; nothing happens when the
 * callback is null.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.user.widget.NoticeDismissListener;

final class CancelCallbackListener implements NoticeDismissListener {
    private UserCenter userCenter;
    private WACallback callback;

    CancelCallbackListener(UserCenter userCenter, WACallback callback) {
        this.userCenter = userCenter;
        this.callback = callback;
    }

    @Override
    public final void onDismiss() {
        if (null != callback) {
            callback.onCancel();
        }
    }
}
