/*
 * Swallows back-key presses for a view on the account-bind screen so they never reach default
 * handling, while other keys continue to their normal handlers.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.view.KeyEvent;
import android.view.View;

/**
 * Consumes only the back key; other keys pass through.
 */
final class AccountBindBackKeyListener implements View.OnKeyListener {
    private AccountBindFragment fragment;

    AccountBindBackKeyListener(AccountBindFragment accountBindFragment) {
        this.fragment = accountBindFragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // The key action is not checked, so both the down and the up events of the back key return
        // true.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
