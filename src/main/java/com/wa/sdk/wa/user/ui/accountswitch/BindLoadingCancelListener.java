/*
 * Cancel listener for the bind loading dialog. It asks WAAccountManager to cancel the binding,
 * sets loadCancelled so a late success is ignored, and re-enables the row button whatever the
 * online bind flag says.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.content.DialogInterface;
import android.widget.Button;

import com.wa.sdk.wa.user.WAAccountManager;

final class BindLoadingCancelListener implements DialogInterface.OnCancelListener {
	
	private AccountManagerFragment fragment;
	private Button button;
	
	BindLoadingCancelListener(AccountManagerFragment fragment, Button button) {
		
		this.fragment = fragment;
		this.button = button;
	}
	
	@Override
    public final void onCancel(DialogInterface dialog) {
        WAAccountManager.getInstance().cancelBinding();
        fragment.loadCancelled = true;
        button.setEnabled(true);
    }
}
