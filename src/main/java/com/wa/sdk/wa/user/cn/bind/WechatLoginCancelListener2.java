package com.wa.sdk.wa.user.cn.bind;

import android.content.DialogInterface;

/**
 * Cancelling the WeChat loading dialog does nothing beyond closing it.
 */
final class WechatLoginCancelListener2 implements DialogInterface.OnCancelListener {

    private AccountChangeFragment fragment ;
    WechatLoginCancelListener2(AccountChangeFragment f) {
        this.fragment = f ;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
