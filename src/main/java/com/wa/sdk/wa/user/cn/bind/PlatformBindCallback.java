/*
 * Receives the outcome of binding one platform for AccountBindFragment. On success it records the
 * account in the owner's boundAccounts map, caches the map and refreshes the owner's views. On
 * error it shows a toast chosen by the code. Both success and error send a WABindResult to
 * AccountLoginLauncher or WAAccountManager, chosen by the "account_bind_page_from_mark" argument.
 * A cancel is handed to BindCancelRunnable on the UI thread, and that runnable reads statusView
 * and owner directly.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WAAccountManager;
import com.wa.sdk.wa.user.accountbind.AccountBindCache;
import com.wa.sdk.wa.user.cn.account.AccountLoginLauncher;

final class PlatformBindCallback implements WABindCallback {
    /**
     * Used only in onError, to tag the failure result with the platform being bound.
     */
    private String platform;
    final TextView statusView;
    final AccountBindFragment owner;

    PlatformBindCallback(AccountBindFragment owner, TextView textView, String platform) {
        this.owner = owner;
        this.statusView = textView;
        this.platform = platform;
    }

    @Override
    public void onSuccess(int code, String message, WABindResult bindResult) {
        this.owner.dismissLoadingDialog();
        // The success work runs only when the owner's loadingCancelled flag is false; when it is
        // true the loading dialog is dismissed and nothing else happens.
        if (!this.owner.loadingCancelled) {
            WAAccount account = new WAAccount();
            String platform = bindResult.getPlatform();
            account.setPlatform(platform);
            account.setPlatformUserId(bindResult.getPlatformUserId());
            // Keyed by the platform from the bind result, so an existing entry for that platform
            // is replaced.
            this.owner.boundAccounts.put(platform, account);
            this.statusView.setText(R.string.wa_sdk_account_bound);
            // After a successful bind, the view stays enabled only if the online parameters allow
            // unbinding.
            this.statusView.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter().getEnableUnbindAccount() != 0);
            this.owner.showShortToast(R.string.wa_sdk_bind_account_success);
            new AccountBindCache();
            AccountBindCache.saveBoundAccounts(this.owner.boundAccounts);
            this.owner.refreshBindViews();
            Bundle arguments = this.owner.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            // When the value is 1 (set by AccountCenterFragment), AccountLoginLauncher is
            // notified; when it is absent it defaults to 2 and WAAccountManager is notified
            // instead.
            if (arguments.getInt("account_bind_page_from_mark", 2) == 1) {
                AccountLoginLauncher.getInstance().notifyBoundAccountChanged(true, bindResult);
            } else {
                WAAccountManager.getInstance().notifyBoundAccountChanged(true, bindResult);
            }
        }
    }

    @Override
    public void onBindingAccount(String accountToken, String bindPlatform) {
    }

    @Override
    public void onCancel() {
        // When the fragment is no longer attached, getActivity returns null and the cancel is
        // dropped: the dialog is not dismissed and no listener is notified.
        Activity activity = this.owner.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new BindCancelRunnable(this));
        }
    }

    /**
     * Unlike onSuccess, this method does not check loadingCancelled, so toasts and notifications
     * still happen after the user cancels.
     */
    @Override
    public void onError(int code, String message, WABindResult result, Throwable throwable) {
        boolean enabled = false;
        this.owner.dismissLoadingDialog();
        switch (code) {
            case 4014:
            case -202:
                this.owner.showShortToast(R.string.wa_sdk_need_login);
                break;
            case 4018:
                this.owner.showShortToast(R.string.wa_sdk_account_bound_other_user);
                break;
            case 4048:
                this.owner.showShortToast(R.string.wa_sdk_bind_account_failed);
                // Turns binding off in the shared client parameters. As a result, the check below
                // disables the view, and later reads such as BindCancelRunnable and
                // AccountCenterFragment.refreshButtons also see binding as disabled.
                WASdkOnlineParameter.getInstance().getClientParameter().setEnableBindAccount(0);
                break;
            default:
                this.owner.showShortToast(R.string.wa_sdk_bind_account_error);
                break;
        }
        // For example, code 4048 has just set the value to 0, so the view is disabled. Code 4018
        // leaves the value as it was, so the view is re-enabled while binding is still allowed.
        if (WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() != 0) {
            enabled = true;
        }
        this.statusView.setEnabled(enabled);
        // A new result is built from the code, the message and this callback's platform instead of
        // forwarding the incoming result object.
        WABindResult bindResult = new WABindResult();
        bindResult.setCode(code);
        bindResult.setMessage(message);
        bindResult.setPlatform(this.platform);
        Bundle arguments = this.owner.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        if (arguments.getInt("account_bind_page_from_mark", 2) == 1) {
            AccountLoginLauncher.getInstance().notifyBoundAccountChanged(true, bindResult);
        } else {
            WAAccountManager.getInstance().notifyBoundAccountChanged(true, bindResult);
        }
    }

    @Override
    public void onLoginAccount(String bindPlatform) {
    }
}
