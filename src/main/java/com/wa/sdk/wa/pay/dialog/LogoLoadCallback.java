/*
 * Receives the result of loading one channel's logo into a grid cell: on success it hides the
 * spinner and the name text, on failure it shows the default background with the channel name,
 * matching the adapter's no-URL branch.
 */
package com.wa.sdk.wa.pay.dialog;

import android.view.View;

import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.utils.ImageLoadCallback;

final class LogoLoadCallback implements ImageLoadCallback {

    private PayChannelAdapter adapter;
    private ChannelViewHolder holder;
    private WASdkPayChannel channel;

    LogoLoadCallback(PayChannelAdapter adapter, ChannelViewHolder holder, WASdkPayChannel channel) {
        this.adapter = adapter;
        this.holder = holder;
        this.channel = channel;
    }

    @Override
    public final void onSuccess() {
        holder.progressBar.setVisibility(View.GONE);
        // INVISIBLE keeps the name view's layout space, unlike GONE.
        holder.nameView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onFailure() {
        holder.logoView.setImageResource(R.drawable.wa_sdk_shape_default_pay_bg);
        holder.nameView.setVisibility(View.VISIBLE);
        holder.nameView.setText(channel.getChannelName());
        holder.progressBar.setVisibility(View.GONE);
    }
}
