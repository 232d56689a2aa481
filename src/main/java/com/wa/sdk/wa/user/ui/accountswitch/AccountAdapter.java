/*
 * Backs the list of login platforms on the account manager screen, with one row for each LoginType
 * showing whether that platform is bound to an account. Rows read their bind state from the owning
 * AccountManagerFragment's boundAccounts map, keyed by platform name, and from its accountsLoaded
 * flag. The fragment must call notifyDataSetChanged after either of these changes, or the rows
 * will not refresh. Each row's button gets a new BindButtonClickListener, which hands the tap back
 * to the fragment to bind or unbind.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.logintype.LoginType;

import java.util.ArrayList;
import java.util.List;

final class AccountAdapter extends BaseAdapter {
    /**
     * Owning fragment; every getView call and every BindButtonClickListener read its bound-account
     * state through this field.
     */
    final AccountManagerFragment fragment;
    /**
     * Raw list that only ever receives LoginType values, which getItemAt casts back.
     */
    private final List items = new ArrayList<>();

    AccountAdapter(AccountManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Null items are dropped silently. Without the notifyDataSetChanged flag the caller must call
     * notifyDataSetChanged itself after adding.
     */
    public final void addItem(LoginType item, boolean notifyDataSetChanged) {
        if (item == null) {
            return;
        }
        items.add(item);
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Like addItem, this refreshes the list only when the flag is set.
     */
    public final void clearItems(boolean notifyDataSetChanged) {
        items.clear();
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getCount() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus 1.
     */
    private LoginType getItemAt(int position) {
        return (LoginType) items.get(position);
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View useView, ViewGroup parent) {
        AccountViewHolder viewHolder;
        boolean enabled = false;
        // Only a new row is inflated and has its three child views looked up; a recycled row
        // reuses the holder stored in its tag and skips findViewById.
        if (useView == null) {
            useView = View.inflate(fragment.getActivity(), R.layout.wa_sdk_item_bind_account, null);
            viewHolder = new AccountViewHolder(this);
            viewHolder.label = (TextView) useView.findViewById(R.id.wa_sdk_tv_item_bind_account_label);
            viewHolder.accountId = (TextView) useView.findViewById(R.id.wa_sdk_tv_item_bind_account_id);
            viewHolder.bindButton = (Button) useView.findViewById(R.id.wa_sdk_btn_facebook_bind);
            useView.setTag(viewHolder);
        } else {
            viewHolder = (AccountViewHolder) useView.getTag();
        }
        LoginType loginType = getItemAt(position);
        viewHolder.label.setText(String.format("%s: ", loginType.getPlatform()));
        boolean isEnableOper;
        // A platform counts as bound when its name is a key in boundAccounts, but the masked id
        // and the Unbind label are only set if the stored account is non-null.
        if (fragment.boundAccounts.containsKey(loginType.getPlatform())) {
            WAAccount account = (WAAccount) fragment.boundAccounts.get(loginType.getPlatform());
            if (account != null) {
                viewHolder.accountId.setText(AccountManagerFragment.maskAccountId(account.getPlatformUserId()));
                viewHolder.bindButton.setText(R.string.wa_sdk_unbind);
            }
            // Unbinding is allowed only when the online client parameter is exactly 1; any other
            // value leaves the button disabled.
            isEnableOper = 1 == WASdkOnlineParameter.getInstance().getClientParameter().getEnableUnbindAccount();
        } else {
            viewHolder.accountId.setText(R.string.wa_sdk_account_unbound);
            viewHolder.bindButton.setText(R.string.wa_sdk_bind);
            isEnableOper = 1 == WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount();
        }
        // A new listener is set on every bind, so a recycled button acts on this row's LoginType
        // rather than the one it was first drawn for.
        viewHolder.bindButton.setOnClickListener(new BindButtonClickListener(this, loginType, viewHolder));
        Button button = viewHolder.bindButton;
        // Until the fragment reports its accounts as loaded, the button stays disabled whatever
        // the online parameter says; for example, accountsLoaded false with the parameter at 1
        // still gives a disabled button.
        if (fragment.accountsLoaded && isEnableOper) {
            enabled = true;
        }
        button.setEnabled(enabled);
        return useView;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }
}
