/*
 * Starts the login chosen in the list by its platform string. WINGA opens the account-login page
 * with the same arguments; GUEST logs in through CnUserApi with empty credentials; QQ and WECHAT
 * log in through WAUserProxy behind a loading dialog whose cancel only records a cancelled result.
 * A missing entry, an empty platform or any other platform does nothing.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.logintype.LoginType;

/**
 * Item click 点击事件
 */
final class LoginWayItemClickListener implements AdapterView.OnItemClickListener {
    private LoginWayFragment host;

    LoginWayItemClickListener(LoginWayFragment hostTarget) {
        host = hostTarget;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        LoginType loginType = host.loginWayAdapter.getAccount(position);
        if (loginType == null) {
            return;
        }
        String platform = loginType.getPlatform();
        if (StringUtil.isEmpty(platform)) {
            return;
        }
        // Matching is exact and case-sensitive, so a platform string that differs from these four
        // falls to the default and is ignored.
        switch (platform) {
            case "WINGA":
                host.addFragment(AccountLoginFragment.newInstance(host.getArguments()));
                break;
            case "GUEST":
                host.showLoadingDialog(host.getString(R.string.wa_sdk_logining), false, false, null);
                Bundle args = host.getArguments();
                // Extra info comes from the arguments and defaults to an empty string; each login
                // branch reads it the same way.
                String extInfo = args != null ? args.getString("extra_ext_info", "") : "";
                CnUserApi.getInstance().login("GUEST", "", "", new GuestLoginCallback(host), extInfo);
                break;
            case "QQ":
                host.showLoadingDialog(host.getString(R.string.wa_sdk_logining), new QqLoginCancelListener(host));
                Bundle args3 = host.getArguments();
                String extInfo3 = args3 != null ? args3.getString("extra_ext_info", "") : "";
                WAUserProxy.login(host.getActivity(), "QQ", new LoginCallback(host), extInfo3);
                break;
            case "WECHAT":
                host.showLoadingDialog(host.getString(R.string.wa_sdk_logining), new WechatLoginCancelListener(host));
                Bundle args2 = host.getArguments();
                String extInfo2 = args2 != null ? args2.getString("extra_ext_info", "") : "";
                WAUserProxy.login(host.getActivity(), "WECHAT", new WechatLoginCallback(host), extInfo2);
                break;
            default:
                break;
        }
    }
}
