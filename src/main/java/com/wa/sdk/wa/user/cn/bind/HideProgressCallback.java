package com.wa.sdk.wa.user.cn.bind;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.user.logintype.LoginTypeResult;

/**
 * Fills in the platform list from the login-type result and hides the progress bar on every
 * outcome.
 */
final class HideProgressCallback implements WACallback {
    private AccountBindFragment fragment;

    HideProgressCallback(AccountBindFragment accountBindFragment) {
        this.fragment = accountBindFragment;
    }

    @Override
    public final void onSuccess(int i, String str, Object obj) {
        // Runs before the bar is hidden so that the list is shown by the time loading stops.
        this.fragment.showBoundAccounts(((LoginTypeResult) obj).getLoginTypes());
        this.fragment.progressBar.setVisibility(8);
    }

    @Override
    public final void onCancel() {
        this.fragment.progressBar.setVisibility(8);
    }

    @Override
    public final void onError(int i, String str, Object obj, Throwable th) {
        this.fragment.progressBar.setVisibility(8);
    }
}
