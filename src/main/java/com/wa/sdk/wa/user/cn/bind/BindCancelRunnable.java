/*
 * Posted to the UI thread by PlatformBindCallback.onCancel. It resets the platform's status view,
 * dismisses the loading dialog and reports a cancelled bind with code -100 to the listener chosen
 * by how the page was opened.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.os.Bundle;

import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WAAccountManager;
import com.wa.sdk.wa.user.cn.account.AccountLoginLauncher;

final class BindCancelRunnable implements Runnable {
    private PlatformBindCallback callback;

    BindCancelRunnable(PlatformBindCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The view is re-enabled only while the online parameter still allows binding;
        // PlatformBindCallback.onError sets that parameter to 0 for code 4048.
        boolean enabled = WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() != 0;
        this.callback.statusView.setEnabled(enabled);
        this.callback.owner.dismissLoadingDialog();
        WABindResult bindResult = new WABindResult();
        bindResult.setCode(-100);
        bindResult.setMessage("Bind canceled");
        Bundle args = this.callback.owner.getArguments();
        // Missing arguments are treated as an empty bundle, so getInt returns its default of 2 and
        // WAAccountManager is notified.
        if (args == null) {
            args = new Bundle();
        }
        // A value of 1 is put in by AccountCenterFragment when it opens the bind page.
        if (args.getInt("account_bind_page_from_mark", 2) == 1) {
            AccountLoginLauncher.getInstance().notifyBoundAccountChanged(true, bindResult);
        } else {
            WAAccountManager.getInstance().notifyBoundAccountChanged(true, bindResult);
        }
    }
}
