/*
 * Click listener that cancels the LogcatDetailDialog it was built with; the dialog sets it on its
 * close button.
 */
package com.wa.sdk.wa.common.logcat.ui.view;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private LogcatDetailDialog dialog;

    CloseClickListener(LogcatDetailDialog detailDialog) {
        dialog = detailDialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancel();
    }
}
