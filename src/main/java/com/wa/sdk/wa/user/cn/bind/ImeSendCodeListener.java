package com.wa.sdk.wa.user.cn.bind;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Requests a verification code when the "next" IME action is triggered on the mobile field.
 */

final class ImeSendCodeListener implements TextView.OnEditorActionListener {
    /**
     * Strong reference to the fragment, held as long as the mobile field keeps this listener.
     */
    private FindOrUpdatePwdFragment host;

    ImeSendCodeListener(FindOrUpdatePwdFragment hostTarget) {
        host = hostTarget;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handle = false;
        if (EditorInfo.IME_ACTION_NEXT == actionId) {
            // Once a code has been sent, the IME action is returned unhandled so the default focus
            // move happens instead.
            if (host.codeSent) {
                return false;
            }
            host.requestCode();
            handle = true;
        }
        return handle;
    }
}
