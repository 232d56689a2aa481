/*
 * Receives the list of login methods loaded for the account-change screen. Every outcome clears
 * accountsLoading and hides the progress bar after a null check. Success passes the login types to
 * addAccountIcons, an error also shows a load-failure toast, and cancel does nothing more.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.logintype.LoginTypeResult;

final class LoginMethodCallback implements WACallback {
    private AccountChangeFragment fragment;
    
    LoginMethodCallback(AccountChangeFragment ccf) {
        this.fragment = ccf;
    }

    @Override
    public final void onSuccess(int code, String msg, Object waData) {
        LoginTypeResult ltr = (LoginTypeResult) waData;
        // Cleared on every path, so the fragment sees loading as finished even when the load fails
        // or is cancelled.
        fragment.accountsLoading = false;
        if (fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.GONE);
        }
        fragment.addAccountIcons(ltr.getLoginTypes());
    }

    @Override
    public final void onCancel() {
        fragment.accountsLoading = false;
        if (fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onError(int code, String msg, Object waData, Throwable e) {
        fragment.accountsLoading = false;
        if (fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.GONE);
        }
        fragment.showShortToast(R.string.wa_sdk_load_login_method_error);
    }
}
