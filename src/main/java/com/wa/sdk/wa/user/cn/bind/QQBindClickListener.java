/*
 * Starts a QQ bind on click by calling the fragment's bindPlatform with the "QQ" key and the
 * fragment's qqStatus view.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.view.View;

final class QQBindClickListener implements View.OnClickListener {
    private AccountBindFragment fragment;

    QQBindClickListener(AccountBindFragment accountBindFragment) {
        this.fragment = accountBindFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.bindPlatform("QQ", this.fragment.qqStatus);
    }
}
