/*
 * Handles the bind button of one account row, choosing between binding and unbinding by the row's
 * current entry in the fragment's boundAccounts.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.view.View;

import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.wa.user.logintype.LoginType;

final class BindButtonClickListener implements View.OnClickListener {
    private AccountAdapter adapter;
    private LoginType loginType;
    private AccountViewHolder holder;

    BindButtonClickListener(AccountAdapter adapter, LoginType loginType, AccountViewHolder holder) {
        this.adapter = adapter;
        this.loginType = loginType;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The state is read at click time, not when the row was drawn. A null entry, whether
        // absent or stored as null, leads to binding. The holder's views are passed along so the
        // fragment can update that row in place.
        WAAccount bindAccount = (WAAccount) adapter.fragment.boundAccounts.get(loginType.getPlatform());
        if (bindAccount == null) {
            adapter.fragment.bindAccount(loginType.getPlatform(), holder.accountId, holder.bindButton);
        } else {
            adapter.fragment.requestUnbindAccount(bindAccount.getPlatform(), bindAccount.getPlatformUserId(),holder.accountId, holder.bindButton);
        }
    }

}
