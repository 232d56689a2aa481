/*
 * Dismisses the loading dialog for any result code and reloads the accounts only when the code is
 * 200.
 */
package com.wa.sdk.wa.user.cn.bind;

final class LoginResultListener implements ResultListener {
    private AccountBindFragment fragment;

    LoginResultListener(AccountBindFragment accountBindFragment) {
        this.fragment = accountBindFragment;
    }

    @Override
    public final void onResult(int code) {
        this.fragment.dismissLoadingDialog();
        if (200 == code) {
            this.fragment.loadAccounts();
        }
    }
}
