/*
 * When the manager's error dialog is cancelled, clears its resolving flag so later connection
 * failures can be resolved again, then reports a cancel if a callback is set.
 */
package com.wa.sdk.gg.user;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    final GoogleLoginManager manager;

    CancelDialogListener(GoogleLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        manager.resolving = false;
        if (manager.callback != null) {
            manager.callback.onCancel();
        }
    }
}
