/*
 * Receives the result of fetching login ways for the switch-account screen; on success it lists
 * the returned types, and on every outcome it hides the progress bar.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.user.logintype.LoginTypeResult;

final class FetchLoginWaysCallback implements WACallback {
    private AccountSwitchFragment fragment;

    FetchLoginWaysCallback(AccountSwitchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(int code, String message, Object extra) {
        // The extra is cast to LoginTypeResult; if that result holds a null list, showAccounts
        // adds nothing.
        LoginTypeResult loginTypeResult = (LoginTypeResult) extra;
        fragment.showAccounts(loginTypeResult.getLoginTypes());
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onCancel() {
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onError(int code, String message, Object extra, Throwable throwable) {
        fragment.progressBar.setVisibility(View.GONE);
    }
    
}
