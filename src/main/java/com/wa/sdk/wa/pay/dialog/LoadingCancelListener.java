/*
 * When the user cancels the loading spinner, dismisses the showing pay dialog and clears its
 * static instance reference.
 */
package com.wa.sdk.wa.pay.dialog;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {

    private PayDialog dialog;

    LoadingCancelListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        PayDialog.dismissInstance();
    }
}
