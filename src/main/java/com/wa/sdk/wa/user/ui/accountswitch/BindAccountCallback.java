/*
 * Handles the outcome of binding a platform account from one row of the account manager screen. On
 * success it records the account in the fragment, shows the masked id and turns the button into an
 * unbind button. On error it shows a message for the code. Both paths report to WAAccountManager's
 * bound-account listeners. Cancellation is handed to BindCancelTask on the UI thread.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WAAccountManager;

final class BindAccountCallback implements WABindCallback {
	
	/**
	 * Package-visible along with button so BindCancelTask can reach them.
	 */
	final AccountManagerFragment fragment;
	private TextView textView;
	final Button button;
	private String platform;
	
	BindAccountCallback(AccountManagerFragment fragment, TextView textView,
			Button button, String platform) {
		
		this.fragment = fragment;
		this.textView = textView;
		this.button = button;
		this.platform = platform;
	}

	@Override
	public void onBindingAccount(String accountToken, String bindPlatform) {
		// do nothing
	}

	@Override
	public void onLoginAccount(String platform) {
		// do nothing
		
	}

	@Override
    public final void onSuccess(int code, String message, WABindResult data) {
    	WABindResult bindResult = data;
        fragment.dismissLoadingDialog();
        // A success that arrives after the user cancelled the loading dialog leaves the row and
        // the map unchanged and is not reported.
        if (!fragment.loadCancelled) {
            WAAccount userAccount = new WAAccount();
            String platform = bindResult.getPlatform();
            userAccount.setPlatform(platform);
            userAccount.setPlatformUserId(bindResult.getPlatformUserId());
            fragment.boundAccounts.put(platform, userAccount);
            textView.setText(AccountManagerFragment.maskAccountId(
                    bindResult.getPlatformUserId()));
            button.setText(R.string.wa_sdk_unbind);
            // The new unbind button is enabled only when the online enableBindAccount flag is 1.
            button.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter()
                    .getEnableBindAccount() == 1);
            fragment.showShortToast(R.string.wa_sdk_bind_account_success);
            WAAccountManager.getInstance().notifyBoundAccountChanged(
            		true, bindResult);
        }
    }

    @Override
    public final void onCancel() {
    	Activity activity = fragment.getActivity();
    	// Nothing runs, and nothing is reported, when the fragment is no longer attached to an
    	// activity.
    	if (activity != null) {
    		activity.runOnUiThread(new BindCancelTask(this));
    	}
    }

    @Override
    public final void onError(int code, String message, WABindResult data,
    		Throwable e) {
        fragment.dismissLoadingDialog();
        switch (code) {
        case -202:
        case 4014:
        	fragment.showShortToast(R.string.wa_sdk_need_login);
        	break;
        case 4018:
        	fragment.showShortToast(R.string.wa_sdk_account_bound_other_user);
        	break;
        // Code 4048 turns the online bind flag off, so the button enabled just below stays
        // disabled for later binds as well.
        case 4048:
        	fragment.showShortToast(R.string.wa_sdk_bind_account_failed);
        	WASdkOnlineParameter.getInstance().getClientParameter()
                    .setEnableBindAccount(0);
        	break;
        default:
        	fragment.showShortToast(R.string.wa_sdk_bind_account_error);
        	break;
        }
        button.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter()
                .getEnableBindAccount() == 1);
        // The error is reported with the platform this callback was created for, because data is
        // not used.
        WABindResult result = new WABindResult();
        result.setCode(code);
        result.setMessage(message);
        result.setPlatform(platform);
        WAAccountManager.getInstance().notifyBoundAccountChanged(
        		true, result);
    }
}
