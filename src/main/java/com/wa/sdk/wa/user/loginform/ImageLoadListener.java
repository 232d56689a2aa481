package com.wa.sdk.wa.user.loginform;

import android.view.View;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.utils.ImageLoadCallback;
import com.wa.sdk.wa.user.logintype.LoginType;

/**
 * image load result callback
 */
final class ImageLoadListener implements ImageLoadCallback {
    //adapter
    private LoginTypeAdapter adapter;
    //view holder
    private LoginTypeViewHolder holder;
    //login type
    private LoginType loginType;

    /**
     * constructor
     *
     * @param adapter    owning adapter
     * @param viewHolder view holder
     * @param type       login type
     */
    ImageLoadListener(LoginTypeAdapter adapter, LoginTypeViewHolder viewHolder, LoginType type) {
        this.adapter = adapter;
        this.holder = viewHolder;
        this.loginType = type;
    }

    /**
     * on image load success
     */
    @Override
    public void onSuccess() {
        // A loaded icon replaces the text label and the spinner.
        holder.icon.setVisibility(View.VISIBLE);
        holder.name.setVisibility(View.GONE);
        holder.progress.setVisibility(View.GONE);
    }

    /**
     * on image load failure
     */
    @Override
    public void onFailure() {
        // Falls back to the default background and shows the raw platform name; unlike getView,
        // "WINGA" is not shown as "GUEST" here.
        holder.icon.setImageResource(R.drawable.wa_sdk_shape_default_login_bg);
        holder.name.setVisibility(View.VISIBLE);
        holder.name.setText(loginType.getPlatform());
        holder.progress.setVisibility(View.GONE);
    }
}
