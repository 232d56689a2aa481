/*
 * Reports a cancelled login dialog to the caller's callback, whether it was cancelled by the back
 * key or by CancelClickListener.
 */
package com.wa.sdk.wa.user.widget;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

    private LoginUi dialog;

    DialogCancelListener(LoginUi dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.dialog.callback != null) {
            this.dialog.callback.onCancel();
        }
    }

}
