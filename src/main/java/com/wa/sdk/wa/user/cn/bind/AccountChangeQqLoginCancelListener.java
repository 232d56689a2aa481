/*
 * Cancel listener for a dialog on the account-change screen; it holds the fragment, and its
 * onCancel body is empty.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.content.DialogInterface;

final class AccountChangeQqLoginCancelListener implements DialogInterface.OnCancelListener {
    private AccountChangeFragment fragment;

    AccountChangeQqLoginCancelListener(AccountChangeFragment ccf) {
        this.fragment = ccf;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
