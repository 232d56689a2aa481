/*
 * Marks the bind fragment's loading as cancelled when its dialog is cancelled, so
 * AccountListCallback and PlatformBindCallback skip their success work. Unlike BindCancelListener,
 * it does not abort a binding.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
    private AccountBindFragment fragment;

    CancelDialogListener(AccountBindFragment accountBindFragment) {
        this.fragment = accountBindFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.fragment.loadingCancelled = true;
    }
}
