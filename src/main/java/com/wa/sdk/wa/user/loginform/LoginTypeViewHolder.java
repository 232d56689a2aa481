package com.wa.sdk.wa.user.loginform;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * view holder for login type adapter
 */
final class LoginTypeViewHolder {

    /**
     * login type icon
     */
    ImageView icon;

    /**
     * login platform name
     */
    TextView name;

    /**
     * load image progress bar
     */
    ProgressBar progress;
    private LoginTypeAdapter adapter;

    /**
     * Constructor
     */
    LoginTypeViewHolder(LoginTypeAdapter adapter) {
        // The adapter assigns icon, name and progress after construction; until then they are
        // null.
        this.adapter = adapter;
    }
}
