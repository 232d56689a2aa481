/*
 * Cancels the login dialog from the back button; cancelling fires DialogCancelListener, which
 * reports onCancel to the caller.
 */
package com.wa.sdk.wa.user.widget;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    private LoginUi dialog;

    CancelClickListener(LoginUi dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }

}
