/*
 * Holds a login-way row's label view so recycled rows skip lookups.
 */
package com.wa.sdk.wa.user.cn.loginway;

import android.widget.TextView;

class LoginWayViewHolder {
    TextView labelView;
    private LoginWayAdapter adapter;

    LoginWayViewHolder(LoginWayAdapter adapter) {
        this.adapter = adapter;
    }
}
