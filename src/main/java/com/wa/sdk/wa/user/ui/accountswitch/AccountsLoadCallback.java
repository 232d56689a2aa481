/*
 * Receives the fetched login ways for the account manager screen. On success it hands them to
 * showAccounts, which may go on to fetch the user's accounts. The progress bar is hidden whether
 * the fetch succeeds, is cancelled or fails.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.user.logintype.LoginTypeResult;

final class AccountsLoadCallback implements WACallback {
	
	private AccountManagerFragment fragment;
	
	AccountsLoadCallback(AccountManagerFragment fragment) {
		
		this.fragment = fragment;
	}
	
	@Override
    public final void onSuccess(int code, String message, Object data) {
    	LoginTypeResult loginTypeResult = (LoginTypeResult) data;
        fragment.showAccounts(loginTypeResult.getLoginTypes());
        // The bar is hidden only after showAccounts returns, so it stays visible while the rows
        // are built.
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onCancel() {
    	fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onError(int code, String message, Object data,
    		Throwable e) {
    	fragment.progressBar.setVisibility(View.GONE);
    }
}
