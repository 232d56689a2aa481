/*
 * Click listener that starts a QQ login by passing every click to the fragment's loginWithQq.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.view.View;

final class QqLoginClickListener implements View.OnClickListener {
    private AccountChangeFragment fragment;

    QqLoginClickListener(AccountChangeFragment ccf) {
        this.fragment = ccf;
    }

    @Override
    public final void onClick(View v) {
        fragment.loginWithQq();
    }
}
