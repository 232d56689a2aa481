/*
 * Cancel listener for the account-list loading dialog; it sets loadCancelled so
 * AccountListCallback drops the result when the request finishes.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	
	private AccountManagerFragment fragment;
	
	LoadingCancelListener(AccountManagerFragment fragment) {
		
		this.fragment = fragment;
	}
	
	@Override
    public final void onCancel(DialogInterface dialog) {
        fragment.loadCancelled = true;
    }
}
