/*
 * Receives the account fetch started by AccountCenterFragment. It hands the list to the fragment
 * for display and saves or clears the bound accounts in the login session. Errors only show a
 * toast. Every outcome dismisses the loading dialog.
 */
package com.wa.sdk.wa.user.cn.bind;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.LoginManager;
import com.wa.sdk.wa.user.accountbind.AccountBindCache;

import java.util.List;

final class BoundAccountsCallback implements WACallback {
    private AccountCenterFragment fragment;

    BoundAccountsCallback(AccountCenterFragment accountCenterFragment) {
        this.fragment = accountCenterFragment;
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        WAAccountResult accountResult = (WAAccountResult) data;
        this.fragment.dismissLoadingDialog();
        List<WAAccount> accounts = accountResult.getAccounts();
        // May pass null; showBoundAccounts treats null the same as an empty list and shows the
        // "not bound" text.
        AccountCenterFragment.showBoundAccounts(this.fragment, accounts);
        new AccountBindCache();
        // A null or empty result clears the session's stored bound accounts, so stale entries from
        // an earlier fetch are not kept.
        if (accounts == null || accounts.isEmpty()) {
            LoginManager.getInstance().getLoginSession().resetBoundAccount();
        } else {
            LoginManager.getInstance().getLoginSession().saveBoundAccount(accounts);
        }
    }

    @Override
    public final void onCancel() {
        this.fragment.dismissLoadingDialog();
    }

    @Override
    public final void onError(int code, String message, Object data, Throwable throwable) {
        // Codes 4014 and -202 ask the user to log in; any other code shows the read-error toast.
        // The stored session data is left untouched.
        switch (code) {
            case 4014:
            case -202:
                this.fragment.showShortToast(R.string.wa_sdk_need_login);
                break;
            default:
                this.fragment.showShortToast(R.string.wa_sdk_read_account_error);
                break;
        }
        this.fragment.dismissLoadingDialog();
    }
}
