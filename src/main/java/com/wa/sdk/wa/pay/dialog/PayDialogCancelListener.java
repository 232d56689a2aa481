/*
 * On user cancel, by back key or back button, forgets the static instance and reports onCancel to
 * the caller's callback.
 */
package com.wa.sdk.wa.pay.dialog;

import android.content.DialogInterface;

final class PayDialogCancelListener implements DialogInterface.OnCancelListener {

    private PayDialog dialog;

    PayDialogCancelListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        PayDialog.instance = null;
        if (this.dialog.callback != null) {
            this.dialog.callback.onCancel();
        }
    }
}
