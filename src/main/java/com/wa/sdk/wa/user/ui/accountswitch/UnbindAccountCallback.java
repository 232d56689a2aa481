/*
 * Handles the outcome of unbinding one platform account from a row of the account manager screen.
 * On success it removes the platform from the fragment's bound map and turns the row back into a
 * bind row. On error it shows a message for the code. Both paths fill the shared WABindResult
 * built by unbindAccount and report it to WAAccountManager's listeners. Cancellation is handed to
 * UnbindCancelTask on the UI thread.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WAAccountManager;

final class UnbindAccountCallback implements WACallback {
	
	final AccountManagerFragment fragment;
	private String platform;
	final Button button;
	private TextView textView;
	/**
	 * Created by unbindAccount with the platform and user id already set. The code and message are
	 * added here or in UnbindCancelTask before it is reported.
	 */
	final WABindResult result;
	
	UnbindAccountCallback(AccountManagerFragment fragment, String platform, Button button,
			TextView textView, WABindResult result) {
		
		this.fragment = fragment;
		this.platform = platform;
		this.button = button;
		this.textView = textView;
		this.result = result;
	}
	
	@Override
    public final void onSuccess(int code, String message, Object data) {
		fragment.boundAccounts.remove(platform);
		// The button's tag is cleared as part of turning the row back into a bind row.
		button.setTag(null);
		textView.setText(R.string.wa_sdk_account_unbound);
		button.setText(R.string.wa_sdk_bind);
	    // The button's enabled state follows the online enableUnbindAccount flag.
	    button.setEnabled(WASdkOnlineParameter.getInstance()
                .getClientParameter().getEnableUnbindAccount() == 1);
	    fragment.dismissLoadingDialog();
	    fragment.showShortToast(R.string.wa_sdk_unbind_account_success);
	    result.setCode(code);
        result.setMessage(message);
	    WAAccountManager.getInstance().notifyBoundAccountChanged(
	    		false, result);
	}

    @Override
    public final void onCancel() {
    	FragmentActivity activity = fragment.getActivity();
    	// Nothing runs, and nothing is reported, when the fragment is no longer attached to an
    	// activity.
    	if (activity != null) {
    		activity.runOnUiThread(new UnbindCancelTask(this));
    	}
    }

    @Override
    public final void onError(int code, String message, Object data,
    		Throwable e) {
        fragment.dismissLoadingDialog();
        switch (code) {
        case -202:
        case 4014:
        	fragment.showShortToast(R.string.wa_sdk_need_login);
        	break;
        // Code 4049 turns the online unbind flag off, so the button enabled just below stays
        // disabled for later unbinds as well.
        case 4049:
        	WASdkOnlineParameter.getInstance()
                    .getClientParameter().setEnableUnbindAccount(0);
        	fragment.showShortToast(R.string.wa_sdk_unbind_account_failed);
        	break;
        default:
        	fragment.showShortToast(R.string.wa_sdk_unbind_account_error);
        	break;
        }
        button.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter()
                .getEnableUnbindAccount() == 1);
        result.setCode(code);
        result.setMessage(message);
        WAAccountManager.getInstance().notifyBoundAccountChanged(
        		false, result);
    }
}
