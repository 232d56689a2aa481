/*
 * Negative button of the new-account warning. It re-enables the create button that onClick
 * disabled, then closes the dialog.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.content.DialogInterface;

final class DismissCreateAccountListener implements DialogInterface.OnClickListener {
	
	private AccountManagerFragment fragment;
	
	DismissCreateAccountListener(AccountManagerFragment fragment) {
		
		this.fragment = fragment;
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.createButton.setEnabled(true);
        dialog.cancel();
    }
}
