package com.wa.sdk.wa.user.ui.accountswitch;

import android.content.DialogInterface;

/**
 * A {@link DialogInterface.OnClickListener} that dismisses the last-account warning
 * dialog when its negative button is clicked.
 */
final class LastAccountCancelListener implements DialogInterface.OnClickListener {
	
	/**
	 * Kept but never read; the listener only closes the dialog.
	 */
	private AccountManagerFragment fragment;
	
	LastAccountCancelListener(AccountManagerFragment fragment) {
		
		this.fragment = fragment;
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
    }
}
