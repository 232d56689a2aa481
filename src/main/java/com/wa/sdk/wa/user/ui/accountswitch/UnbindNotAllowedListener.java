/*
 * OK button of the dialog that refuses to unbind the last account; it only closes the dialog,
 * leaving the row unchanged.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.content.DialogInterface;

final class UnbindNotAllowedListener implements DialogInterface.OnClickListener {
	
	private AccountManagerFragment fragment;
	
	UnbindNotAllowedListener(AccountManagerFragment fragment) {
		
		this.fragment = fragment;
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
