/*
 * Handles the outcome of creating a new account after the user confirms the warning. Every outcome
 * re-enables the create button and closes the loading dialog. On success the login result goes
 * back to the host activity as result code 2 under the key "wa_sdk_extra_data", and the activity
 * exits. On error a toast is shown.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

final class CreateAccountCallback implements WACallback {
	
	private AccountManagerFragment fragment;
	
	CreateAccountCallback(AccountManagerFragment fragment) {
		
		this.fragment = fragment;
	}
	
	@Override
    public final void onSuccess(int code, String message, Object data) {
    	WALoginResult loginResult = (WALoginResult) data;
        fragment.createButton.setEnabled(true);
        fragment.dismissLoadingDialog();
        // Hand the new account's login result back and close the account page.
        Bundle extraData = new Bundle();
        extraData.putParcelable("wa_sdk_extra_data",
        		loginResult);
        FragmentActivity activity = fragment.getActivity();
        // The result is returned, and the screen closed, only when the host is WAAccountActivity;
        // otherwise the fragment stays open.
        if (activity instanceof WAAccountActivity) {
        	WAAccountActivity waActivity = (WAAccountActivity) activity;
        	waActivity.setResult(2, extraData);
        	waActivity.exit();
        }
    }

    @Override
    public final void onCancel() {
    	fragment.createButton.setEnabled(true);
        fragment.dismissLoadingDialog();
    }

    @Override
    public final void onError(int code, String message, Object data,
    		Throwable e) {
    	fragment.createButton.setEnabled(true);
        fragment.dismissLoadingDialog();
        fragment.showShortToast(R.string.wa_sdk_create_account_error);
    }
}
