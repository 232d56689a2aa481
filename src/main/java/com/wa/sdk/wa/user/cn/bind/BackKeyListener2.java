package com.wa.sdk.wa.user.cn.bind;

import android.view.KeyEvent;
import android.view.View;

/**
 * Consumes only the back key (code 4); other keys pass through.
 */
final class BackKeyListener2 implements View.OnKeyListener {
    private AccountBindFragment fragment;

    BackKeyListener2(AccountBindFragment accountBindFragment) {
        this.fragment = accountBindFragment;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Returns true for back presses, which stops the back key from closing the view.
        return i == 4;
    }
}
