package com.wa.sdk.wa.user.ui.accountswitch;

import android.content.DialogInterface;

import com.wa.sdk.wa.user.WAAccountManager;

/**
 * Positive button of the new-account warning: closes the warning, then creates the account with a
 * non-cancellable loading dialog.
 */
final class ConfirmCreateAccountListener implements DialogInterface.OnClickListener {
	
	private AccountManagerFragment fragment;
	
	ConfirmCreateAccountListener(AccountManagerFragment fragment) {
		
		this.fragment = fragment;
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancelling the dialog also runs CreateWarningCancelListener, which turns the create
        // button back on before the load starts.
        dialog.cancel();
        fragment.showLoadingDialog(null, false, false,
        		new CreateAccountCancelListener(fragment));
        WAAccountManager.getInstance()
                .createNewAccount(new CreateAccountCallback(fragment));
    }
}
