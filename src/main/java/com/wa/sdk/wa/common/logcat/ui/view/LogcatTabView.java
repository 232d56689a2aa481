/*
 * Tab indicator for LogcatActivity's tab host: the constructor inflates the tab layout into this
 * view and keeps its title text view, which setTitle fills from a string resource.
 */
package com.wa.sdk.wa.common.logcat.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.widget.TabItemView;

public final class LogcatTabView extends TabItemView {
    private TextView titleView;

    public LogcatTabView(Context ctx) {
        super(ctx);
        inflate(ctx, R.layout.wa_sdk_layout_logcat_tab,this);
        titleView = findViewById(R.id.wa_sdk_tv_logcat_tab_title);
    }

    public final void setTitle(int resId) {
        titleView.setText(resId);
    }
}
