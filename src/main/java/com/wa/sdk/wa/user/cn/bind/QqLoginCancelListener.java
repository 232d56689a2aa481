/*
 * Cancelling the QQ login dialog only marks the result as RESULT_CANCELED; it neither stops the
 * login nor leaves the page.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
import android.content.DialogInterface;

final class QqLoginCancelListener implements DialogInterface.OnCancelListener {
    private LoginWayFragment host;

    QqLoginCancelListener(LoginWayFragment hostTarget) {
        host = hostTarget;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        host.setResultCode(Activity.RESULT_CANCELED);
    }
}
