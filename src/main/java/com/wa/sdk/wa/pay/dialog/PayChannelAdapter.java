/*
 * Backs the dialog's channel grid with a list of pay channels. The dialog fills it through
 * clearChannels and addChannel, and getView binds each cell either to a remote logo loaded
 * asynchronously or, when the channel has no logo URL, to a default background showing the channel
 * name. Cells are reused through a ChannelViewHolder stored in the view tag.
 */
package com.wa.sdk.wa.pay.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

final class PayChannelAdapter extends BaseAdapter {

    private PayDialog dialog;
    private Context context;
    /**
     * Raw list holding only WASdkPayChannel entries; getChannel casts on read.
     */
    private List items = new ArrayList();

    @Override
    public final Object getItem(int position) {
        return getChannel(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public PayChannelAdapter(PayDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public final void addChannel(WASdkPayChannel item, boolean refresh) {
        // Null channels are dropped, so getView never binds a null entry.
        if (item == null) {
            return;
        }
        items.add(item);
        notifyDataSetChanged();
    }

    public final void clearChannels(boolean refresh) {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public final boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    public final WASdkPayChannel getChannel(int position) {
        // A position outside 0 to getCount() minus 1 throws IndexOutOfBoundsException.
        return (WASdkPayChannel) items.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;
        View view;
        // A null convertView means no recycled cell: inflate one and attach a new holder as its
        // tag; otherwise reuse the holder an earlier call stored.
        if (convertView == null) {
            holder = new ChannelViewHolder(dialog);
            view = View.inflate(context, R.layout.wa_sdk_item_pay_form, null);
            holder.logoView = (ImageView) view.findViewById(R.id.wa_web_pay_logo);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.wa_web_pay_progress_bar);
            holder.nameView = (TextView) view.findViewById(R.id.wa_sdk_tv_item_pay_form_name);
            view.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
            view = convertView;
        }

        WASdkPayChannel channel = getChannel(position);
        String logoUrl = channel.getLogoUrl();
        // Without a logo URL the cell shows the default shape plus the channel name; the spinner
        // is hidden here because no image load will run to hide it.
        if (StringUtil.isEmpty(logoUrl)) {
            holder.logoView.setImageResource(R.drawable.wa_sdk_shape_default_pay_bg);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(channel.getChannelName());
            holder.progressBar.setVisibility(View.GONE);
        } else {
            ImageUtils.loadImage(context, logoUrl, holder.logoView, new LogoLoadCallback(this, holder, channel));
        }

        return view;
    }
}
