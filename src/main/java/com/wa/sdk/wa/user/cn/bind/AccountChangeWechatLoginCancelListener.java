/*
 * Cancel listener given to the WeChat login's loading dialog. Its onCancel body is empty, so no
 * action is taken here when the dialog is cancelled.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.content.DialogInterface;

final class AccountChangeWechatLoginCancelListener implements DialogInterface.OnCancelListener {

    private AccountChangeFragment fragment ;
    AccountChangeWechatLoginCancelListener(AccountChangeFragment f) {
        this.fragment = f ;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
