/*
 * Cancels the owning pay dialog when the back view is tapped, which runs the dialog's cancel
 * listener.
 */
package com.wa.sdk.wa.pay.dialog;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private PayDialog dialog;

    BackClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancel();
    }
}
