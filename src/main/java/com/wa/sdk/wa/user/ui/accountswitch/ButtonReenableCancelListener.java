/*
 * Cancel listener for the unbind loading dialog. It only re-enables the row button; the unbind
 * request keeps running and its callback still updates the row.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.content.DialogInterface;
import android.widget.Button;

final class ButtonReenableCancelListener implements DialogInterface.OnCancelListener {
	
	private AccountManagerFragment fragment;
	private Button button;
	
	ButtonReenableCancelListener(AccountManagerFragment fragment, Button button) {
		
		this.fragment = fragment;
		this.button = button;
	}
	
	@Override
    public final void onCancel(DialogInterface dialog) {
        button.setEnabled(true);
    }
}
