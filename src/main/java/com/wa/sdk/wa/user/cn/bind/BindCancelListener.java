/*
 * Runs when the bind loading dialog is cancelled. It aborts the binding in progress and sets
 * loadingCancelled so later success results are ignored. It also re-enables the status view that
 * was disabled while binding.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.content.DialogInterface;
import android.widget.TextView;

import com.wa.sdk.wa.user.WAAccountManager;

final class BindCancelListener implements DialogInterface.OnCancelListener {
    private AccountBindFragment fragment;
    private TextView statusView;

    BindCancelListener(AccountBindFragment accountBindFragment, TextView textView) {
        this.fragment = accountBindFragment;
        this.statusView = textView;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        WAAccountManager.getInstance().cancelBinding();
        this.fragment.loadingCancelled = true;
        this.statusView.setEnabled(true);
    }
}
