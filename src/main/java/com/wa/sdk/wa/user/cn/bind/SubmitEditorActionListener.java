/*
 * On the keyboard's "next" action, requests a verification code through the bind fragment and
 * consumes the action, unless a code was already sent; other actions get default handling. Unlike
 * the login listener, it checks no mode or button state.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wa.sdk.wa.user.cn.account.SmsCodeManager;

final class SubmitEditorActionListener implements TextView.OnEditorActionListener {
	private AccountBindFragment bindFragment;
	
	SubmitEditorActionListener(AccountBindFragment fragment) {
		this.bindFragment = fragment;
	}
	
	@Override
	public final boolean onEditorAction(TextView tv, int action, KeyEvent key) {
		if (EditorInfo.IME_ACTION_NEXT == action) {
			if (SmsCodeManager.getInstance().isCodeSent()) {
				return false;
			} else {
				bindFragment.requestVerificationCode();
				return true;
			}
		} else {
			return false;
		}
	}
}
