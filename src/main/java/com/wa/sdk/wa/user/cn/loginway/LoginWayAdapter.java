/*
 * Adapts a list of login ways for a list view and shows each one as a text label chosen by its
 * platform. The constructor builds labels for WINGA, GUEST, WECHAT and QQ, and addAccount accepts
 * only ways whose platform has a label, so every stored way has one. Rows reuse their view through
 * a LoginWayViewHolder kept in the row's tag.
 */
package com.wa.sdk.wa.user.cn.loginway;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.logintype.LoginType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 登录方式列表适配器
 */
public final class LoginWayAdapter extends BaseAdapter {
    private List accounts = new ArrayList();
    private Context context;
    /**
     * Platform name to display label, filled once in the constructor.
     */
    private HashMap labels = new HashMap();

    @Override
    public final Object getItem(int position) {
        return getAccount(position);
    }

    public LoginWayAdapter(Context context) {
        this.context = context;
        labels.put("WINGA", context.getString(R.string.wa_sdk_mobile_login));
        labels.put("GUEST", context.getString(R.string.wa_sdk_visitor_login));
        labels.put("WECHAT", context.getString(R.string.wa_sdk_visitor_wx));
        labels.put("QQ", context.getString(R.string.wa_sdk_visitor_qq));
    }

    /**
     * Null ways and platforms without a label are dropped without notice; duplicates are kept and
     * show as repeated rows.
     */
    public final void addAccount(LoginType loginWay, boolean flag) {
        if (loginWay != null && labels.containsKey(loginWay.getPlatform())) {
            accounts.add(loginWay);
        }
    }

    @Override
    public final boolean isEmpty() {
        return accounts.isEmpty();
    }

    @Override
    public final int getCount() {
        return accounts.size();
    }

    public final LoginType getAccount(int position) {
        return (LoginType) accounts.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LoginWayViewHolder viewHolder;
        // A new row is inflated and its label looked up once. A recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.wa_sdk_item_cn_login_way, null);
            viewHolder = new LoginWayViewHolder(this);
            viewHolder.labelView = (TextView) convertView.findViewById(R.id.tv_login_way_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LoginWayViewHolder) convertView.getTag();
        }

        LoginType loginWay = getAccount(position);
        String label = (String) labels.get(loginWay.getPlatform());
        // Falls back to an empty label if no text is found for the platform.
        viewHolder.labelView.setText(StringUtil.isEmpty(label) ? "" : label);
        return convertView;
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }
}
