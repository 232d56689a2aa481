/*
 * Starts a WeChat bind on click by calling the fragment's bindPlatform with the "WECHAT" key and
 * the fragment's wechatStatus view.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.view.View;

final class WechatBindClickListener implements View.OnClickListener {
    private AccountBindFragment fragment;

    WechatBindClickListener(AccountBindFragment accountBindFragment) {
        this.fragment = accountBindFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.bindPlatform("WECHAT", this.fragment.wechatStatus);
    }
}
