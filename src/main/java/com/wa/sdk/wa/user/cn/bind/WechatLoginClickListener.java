/*
 * When the WeChat icon is tapped, shows the login dialog with
 * AccountChangeWechatLoginCancelListener and starts the WeChat login through WAUserProxy with
 * mustAuth set to "1". AccountChangeWechatLoginCallback receives the result.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.view.View;

import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.R;

final class WechatLoginClickListener implements View.OnClickListener {

    private AccountChangeFragment fragment ;

    WechatLoginClickListener(AccountChangeFragment f) {
        this.fragment = f ;
    }
    @Override
    public void onClick(View v) {
        fragment.showLoadingDialog(fragment.getString(R.string.wa_sdk_logining), new AccountChangeWechatLoginCancelListener(fragment));
        WAUserProxy.login(fragment.getActivity(), "WECHAT", new AccountChangeWechatLoginCallback(fragment), "{\"mustAuth\":\"1\"}");
    }
}
