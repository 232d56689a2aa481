package com.wa.sdk.wa.user.cn.bind;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Pressing IME "next" on the phone field requests a code unless a request is pending (the code
 * button is disabled) or a countdown after a successful send is running.
 */
final class BindMobileEditorListener implements TextView.OnEditorActionListener {
    
    private BindMobileFragment owner;
    
    BindMobileEditorListener(BindMobileFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (owner.counting || !owner.getCodeButton.isEnabled()) {
                return false;
            }
            owner.requestVerificationCode();
            return true;
        }
        return false;
    }
}
