package com.wa.sdk.wa.user.cn.bind;

import android.content.DialogInterface;

final class QqLoginCancelListener2 implements DialogInterface.OnCancelListener {
    private AccountChangeFragment fragment;

    QqLoginCancelListener2(AccountChangeFragment ccf) {
        this.fragment = ccf;
    }

    /**
     * Cancelling the dialog does nothing here; the fragment reference is held but never used.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
