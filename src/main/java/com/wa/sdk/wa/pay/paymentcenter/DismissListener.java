/*
 * Dismisses the given dialog when the attached view, the payment-center close button, is clicked.
 */
package com.wa.sdk.wa.pay.paymentcenter;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements View.OnClickListener {
    private PaymentCenterManager mManager;
    private Dialog dialog;

    DismissListener(PaymentCenterManager manager, Dialog dialog) {
        this.mManager = manager;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
