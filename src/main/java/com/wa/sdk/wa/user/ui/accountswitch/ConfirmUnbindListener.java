/*
 * Positive button of the last-account warning. It closes the warning and then starts the unbind
 * with the platform, user id and row views captured when requestUnbindAccount built the dialog.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

final class ConfirmUnbindListener implements DialogInterface.OnClickListener {
	
	private AccountManagerFragment fragment;
	private String platform;
	private String platformUserId;
	private TextView textView;
	private Button button;
	
	ConfirmUnbindListener(AccountManagerFragment fragment, String platform,
			String platformUserId, TextView textView, Button button) {
		
		this.fragment = fragment;
		this.platform = platform;
		this.platformUserId = platformUserId;
		this.textView = textView;
		this.button = button;
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        fragment.unbindAccount(platform, platformUserId, textView, button);
    }
}
