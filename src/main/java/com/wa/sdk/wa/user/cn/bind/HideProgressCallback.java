/*
 * Receives the login-type query for AccountBindFragment. On success it passes the types to
 * showBoundAccounts. In every outcome it hides the fragment's progress bar.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.user.logintype.LoginTypeResult;

final class HideProgressCallback implements WACallback {
    private AccountBindFragment fragment;

    HideProgressCallback(AccountBindFragment accountBindFragment) {
        this.fragment = accountBindFragment;
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        // The data is cast to LoginTypeResult, and the list is shown before the progress bar is
        // hidden.
        this.fragment.showBoundAccounts(((LoginTypeResult) data).getLoginTypes());
        this.fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onCancel() {
        this.fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onError(int code, String message, Object data, Throwable throwable) {
        this.fragment.progressBar.setVisibility(View.GONE);
    }
}
