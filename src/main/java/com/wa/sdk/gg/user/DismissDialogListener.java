/*
 * Runs whenever the manager's error dialog is dismissed, including after a cancel; it clears the
 * resolving flag and reports a cancel to the callback if one is set.
 */
package com.wa.sdk.gg.user;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnDismissListener {
    final GoogleLoginManager manager;

    DismissDialogListener(GoogleLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        manager.resolving = false;
        if (manager.callback != null) {
            manager.callback.onCancel();
        }
    }
}
