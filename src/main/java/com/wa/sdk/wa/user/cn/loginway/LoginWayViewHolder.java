package com.wa.sdk.wa.user.cn.loginway;

import android.widget.TextView;

/**
 * Holds the label view of one login-way row; it is stored as the row view's tag.
 */
class LoginWayViewHolder {
    TextView labelView;
    private LoginWayAdapter adapter;

    private LoginWayViewHolder(LoginWayAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The byte argument only selects this constructor; its value is unused.
     */
    LoginWayViewHolder(LoginWayAdapter adapter, byte marker) {
        this(adapter);
    }
}
