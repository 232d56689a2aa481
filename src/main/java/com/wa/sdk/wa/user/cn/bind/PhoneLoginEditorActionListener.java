package com.wa.sdk.wa.user.cn.bind;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wa.sdk.wa.user.cn.account.SmsCodeManager;

/**
 * Pressing IME "next" on the user name field in code mode requests a code. It does not do this
 * while a code is already marked as sent or a request is pending (the code button is disabled).
 */
final class PhoneLoginEditorActionListener implements TextView.OnEditorActionListener {
    
    private AccountLoginFragment owner;
    
    PhoneLoginEditorActionListener(AccountLoginFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other action, or a loginMode other than 1, returns false so the IME's default
        // handling applies.
        if (actionId == EditorInfo.IME_ACTION_NEXT && owner.loginMode == 1) {
            if (SmsCodeManager.getInstance().isCodeSent() || !owner.getCodeButton.isEnabled()) {
                // Returning false leaves the default "next" focus move in place.
                return false;
            }
            // Returning true consumes the action, so focus does not move to the next field.
            owner.requestVerificationCode();
            return true;
        }
        return false;
    }
}
