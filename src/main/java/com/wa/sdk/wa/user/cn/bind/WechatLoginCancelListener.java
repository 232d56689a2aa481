/*
 * Cancelling the WeChat login dialog only records RESULT_CANCELED; the login is not stopped and
 * the page stays open.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
import android.content.DialogInterface;

final class WechatLoginCancelListener implements DialogInterface.OnCancelListener {
    private LoginWayFragment host;

    WechatLoginCancelListener(LoginWayFragment hostTarget) {
        host = hostTarget;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        host.setResultCode(Activity.RESULT_CANCELED);
    }
}
