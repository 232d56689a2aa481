/*
 * Supplies login-type rows to an Android list view. Items are appended through addItem, and each
 * row shows either a remote logo or the platform name on a default background. getView reuses
 * recycled row views through a LoginTypeViewHolder stored as the view tag. For rows with a logo
 * URL it hands the icon to ImageUtils with an ImageLoadListener, which switches the row to its
 * final look once loading ends.
 */
package com.wa.sdk.wa.user.loginform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.utils.ImageUtils;
import com.wa.sdk.wa.user.logintype.LoginType;

import java.util.ArrayList;
import java.util.List;

/**
 * manager object for login type list adapter
 */
public final class LoginTypeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list of LoginType objects; getItemAt casts each entry back.
     */
    private List items = new ArrayList(); //login type list

    /**
     * constructor
     *
     * @param context context
     */
    public LoginTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * add a login type list item to adapter
     *
     * @param loginType login type
     * @param needRefresh need refresh list or not
     */
    public void addItem(LoginType loginType, boolean needRefresh) {
        if (null == loginType) {
            return;
        }
        items.add(loginType);
        // Passing false lets a caller add several items and then trigger one refresh.
        if (needRefresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * get adapter item data by   position
     *
     * @param position position  of the data
     * @return item data
     */
    public LoginType getItemAt(int position) {
        return (LoginType) items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoginTypeViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.wa_sdk_item_login_form, null);
            holder = new LoginTypeViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.wa_sdk_iv_item_login_form_icon);
            holder.name = (TextView) convertView.findViewById(R.id.wa_sdk_tv_item_login_form_name);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.wa_sdk_pb_item_login_form_progress);
            // Storing the holder as the tag lets a recycled convertView skip the findViewById
            // lookups on later calls.
            convertView.setTag(holder);
        } else {
            holder = (LoginTypeViewHolder) convertView.getTag();
        }
        LoginType item = getItemAt(position);
        // A recycled row may still show the previous item's state, so the spinner is shown again
        // before either branch decides the final look.
        holder.progress.setVisibility(View.VISIBLE);

        if (StringUtil.isEmpty(item.getLogoUrl())) {
            holder.icon.setImageResource(R.drawable.wa_sdk_shape_default_login_bg);
            holder.name.setVisibility(View.VISIBLE);
            String platform = item.getPlatform();
            // The platform value "WINGA" is labelled "GUEST"; any other platform is shown as is.
            holder.name.setText("WINGA".equals(platform) ? "GUEST" : platform);
            holder.progress.setVisibility(View.GONE);
        } else {
            ImageUtils.loadImage(context, item.getLogoUrl(), holder.icon, new ImageLoadListener(this, holder, item));
        }
        return convertView;
    }
}
