/*
 * Cancelling the verify loading dialog cancels the host's pending verifyTask through its
 * cancelTask.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.content.DialogInterface;

final class VerifyCancelListener implements DialogInterface.OnCancelListener {
    private FindOrUpdatePwdFragment host;

    VerifyCancelListener(FindOrUpdatePwdFragment hostTarget) {
        host = hostTarget;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        host.cancelTask(host.verifyTask);
    }
}
