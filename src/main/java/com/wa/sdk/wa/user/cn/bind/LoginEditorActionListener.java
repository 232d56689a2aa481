/*
 * Lets the keyboard's "next" action request a verification code when the fragment's loginMode is
 * 1. If a code was already sent or the get-code button is disabled, it returns false and leaves
 * default handling. Otherwise it requests a code and returns true to consume the action.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wa.sdk.wa.user.cn.account.SmsCodeManager;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    private AccountChangeFragment fragment;

    LoginEditorActionListener(AccountChangeFragment ccf) {
        this.fragment = ccf;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_NEXT == actionId && fragment.loginMode == 1) {
            if (SmsCodeManager.getInstance().isCodeSent() || !fragment.getCodeButton.isEnabled()) {
                return false;
            }
            fragment.requestVerificationCode();
            return true;
        }
        return false;
    }
}
