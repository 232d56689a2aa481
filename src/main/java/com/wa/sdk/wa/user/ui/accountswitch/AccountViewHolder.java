/*
 * Caches one account row's label, account id and bind button so a recycled row skips view lookups.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.widget.Button;
import android.widget.TextView;

final class AccountViewHolder {
    TextView label;
    TextView accountId;
    Button bindButton;
    private AccountAdapter adapter;

    AccountViewHolder(AccountAdapter adapter) {
        this.adapter = adapter;
    }
}
