/*
 * Cancel listener for the new-account warning dialog; it re-enables the create button that onClick
 * disabled before showing the warning.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.content.DialogInterface;

final class CreateWarningCancelListener implements DialogInterface.OnCancelListener {
	
	private AccountManagerFragment fragment;
	
	CreateWarningCancelListener(AccountManagerFragment fragment) {
		
		this.fragment = fragment;
	}
	
	@Override
    public final void onCancel(DialogInterface dialog) {
        fragment.createButton.setEnabled(true);
    }
}
