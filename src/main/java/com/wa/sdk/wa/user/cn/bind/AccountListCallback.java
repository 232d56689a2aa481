/*
 * Handles the result of the account-list fetch made for AccountBindFragment. A guest account whose
 * platform user id matches this device's client id goes into the fragment's platforms list. Every
 * other account is stored in the boundAccounts map under its platform. After that the fragment's
 * views are refreshed and the map is cached through AccountBindCache.
 */
package com.wa.sdk.wa.user.cn.bind;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.accountbind.AccountBindCache;

import java.util.List;

final class AccountListCallback implements WACallback {
    private AccountBindFragment fragment;

    AccountListCallback(AccountBindFragment accountBindFragment) {
        this.fragment = accountBindFragment;
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        WAAccountResult accountResult = (WAAccountResult) data;
        // Dismissed before the cancel check, so the dialog closes even when the result is then
        // discarded.
        this.fragment.dismissLoadingDialog();
        // loadingCancelled is set by CancelDialogListener or BindCancelListener; once it is set, a
        // late result changes nothing.
        if (!this.fragment.loadingCancelled) {
            List<WAAccount> accounts = accountResult.getAccounts();
            // An empty or null list leaves the map, fetchDone and the views unchanged.
            if (accounts != null && !accounts.isEmpty()) {
                for (WAAccount account : accounts) {
                    String platform = account.getPlatform();
                    if ("GUEST".equals(platform) && WACoreProxy.getClientId(this.fragment.getActivity()).equals(account.getPlatformUserId())) {
                        this.fragment.platforms.add(account.getPlatformUserId());
                    } else {
                        // Keyed by platform, so if two accounts share a platform the later one
                        // replaces the earlier. A guest account with a different id is stored
                        // under "GUEST".
                        this.fragment.boundAccounts.put(platform, account);
                    }
                }
                this.fragment.fetchDone = true;
                this.fragment.showBindStatus();
                new AccountBindCache();
                AccountBindCache.saveBoundAccounts(this.fragment.boundAccounts);
                this.fragment.refreshBindViews();
            }
        }
    }

    @Override
    public final void onCancel() {
        this.fragment.dismissLoadingDialog();
    }

    @Override
    public final void onError(int code, String message, Object data, Throwable throwable) {
        // Codes 4014 and -202 show the need-login toast; every other code shows the generic
        // read-error toast.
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
