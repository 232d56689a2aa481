/*
 * Cancel listener for the account-creation loading dialog; it re-enables the create button so the
 * user can try again.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.content.DialogInterface;

final class CreateAccountCancelListener implements DialogInterface.OnCancelListener {
	
	private AccountManagerFragment fragment;
	
	CreateAccountCancelListener(AccountManagerFragment fragment) {
		
		this.fragment = fragment;
	}
	
	@Override
    public final void onCancel(DialogInterface dialog) {
		fragment.createButton.setEnabled(true);
    }
}
