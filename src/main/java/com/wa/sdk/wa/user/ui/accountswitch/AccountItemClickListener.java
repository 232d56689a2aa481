/*
 * Turns a tap on a row of the switch-account list into an account switch for that row's platform,
 * mapping GUEST to WINGA so both start the same login.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.view.View;
import android.widget.AdapterView;

import com.wa.sdk.wa.user.logintype.LoginType;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    private AccountSwitchFragment fragment;

    AccountItemClickListener(AccountSwitchFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        LoginType loginType = fragment.adapter.getItemAt(position);
        // A null LoginType ends the click without starting a switch.
        if (loginType == null) {
            return;
        }
        String platform = loginType.getPlatform();
        if ("GUEST".equals(platform)) {
            platform = "WINGA";
        }
        fragment.switchAccount(platform);
    }
}
