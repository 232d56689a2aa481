package com.wa.sdk.wa.user.cn.bind;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    private AccountChangeFragment fragment;

    ActionClickListener(AccountChangeFragment ccf) {
        this.fragment = ccf;
    }

    @Override
    public final void onClick(View v) {
        fragment.loginWithQq();
    }
}
