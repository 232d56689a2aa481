/*
 * Listens for cancellation of the loading dialog that AccountSwitchFragment shows while an account
 * switch runs.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.content.DialogInterface;

final class SwitchCancelListener implements DialogInterface.OnCancelListener{
    private AccountSwitchFragment fragment;

    SwitchCancelListener(AccountSwitchFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
