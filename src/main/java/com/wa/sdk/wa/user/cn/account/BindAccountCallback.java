/*
 * Handles the server reply to a mobile bind request made by SmsCodeManager.bindMobileAccount. It
 * reports an outcome code to the optional ResultListener and shows a toast for each case. On
 * success it also tells either AccountLoginLauncher or WAAccountManager that a WINGA-platform
 * account was bound, chosen by an extra on the current activity's intent.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.WAAccountManager;
import com.wa.sdk.wa.user.cn.bind.ResultListener;

final class BindAccountCallback implements WACallback {

    private SmsCodeManager owner;
    private Activity activity;
    private ResultListener bindCallback;

    BindAccountCallback(SmsCodeManager owner, Activity activity, ResultListener bindCallback) {
        this.owner = owner;
        this.activity = activity;
        this.bindCallback = bindCallback;
    }

    @Override
    public final void onSuccess(int code, String msg, Object data) {
        // A null payload counts as a failure: only the failure toast shows, and neither the
        // listener nor any account manager is notified.
        WAResult result = (WAResult) data;
        if (result == null) {
            ToastUtils.showShortToast(this.activity, R.string.wa_sdk_bind_faild);
            return;
        }
        // The success toast depends on the listener being present, but the bound-account
        // notification below runs either way.
        if (this.bindCallback != null) {
            this.bindCallback.onResult(200);
            ToastUtils.showShortToast(this.activity, R.string.wa_sdk_bind_account_success);
        }
        WABindResult bindResult = new WABindResult();
        bindResult.setPlatform("WINGA");
        Intent intent = this.activity.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The page-from mark defaults to 2 when missing. For example, an intent with no extras
        // gets an empty Bundle, reads 2 and notifies WAAccountManager; only a value of 1 routes to
        // AccountLoginLauncher.
        int pageFrom = bundle.getInt("account_bind_page_from_mark", 2);
        if (pageFrom == 1) {
            AccountLoginLauncher.getInstance().notifyBoundAccountChanged(true, bindResult);
        } else {
            WAAccountManager.getInstance().notifyBoundAccountChanged(true, bindResult);
        }
    }

    @Override
    public final void onCancel() {
        if (this.bindCallback != null) {
            // A cancel is reported to the listener as -100, with no toast.
            this.bindCallback.onResult(-100);
        }
    }

    @Override
    public final void onError(int code, String msg, Object data, Throwable e) {
        if (this.bindCallback != null) {
            // The listener gets the raw error code before the toast is chosen.
            this.bindCallback.onResult(code);
        }
        switch (code) {
            case -402:
                ToastUtils.showShortToast(this.activity, R.string.wa_sdk_network_error);
                break;
            case 500:
                ToastUtils.showShortToast(this.activity, R.string.wa_sdk_server_error);
                break;
            case 4031:
                ToastUtils.showShortToast(this.activity, R.string.wa_sdk_mobile_registered);
                break;
            case 4033:
                // For 4033 the server's own message is shown instead of a fixed string. Every
                // unlisted code falls back to the generic bind-failed text.
                ToastUtils.showShortToast(this.activity, msg);
                break;
            default:
                ToastUtils.showShortToast(this.activity, R.string.wa_sdk_bind_faild);
                break;
        }
    }
}
