/*
 * Never consumes a key: returning false lets every key event, including back, go on to the view's
 * default handling.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.view.KeyEvent;
import android.view.View;

final class NullKeyListener implements View.OnKeyListener {
    private AccountBindFragment fragment;

    NullKeyListener(AccountBindFragment accountBindFragment) {
        this.fragment = accountBindFragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
}
