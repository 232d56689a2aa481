/*
 * Shows either logcat lines (type 1) or events (type 2) by reading straight from the WALogcat
 * singleton on every call. It holds no copy, so it reflects the stores as they are whenever the
 * list view asks. Any other type yields zero rows. Callers must call notifyDataSetChanged after
 * the stores change for the list to redraw.
 */
package com.wa.sdk.wa.common.logcat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wa.sdk.wa.common.logcat.WALogcat;

public final class LogLineAdapter extends BaseAdapter {

    private Context context;
    /**
     * 1 selects log lines and 2 selects events; set once by the constructor.
     */
    private int type = 1;

    public LogLineAdapter(final Context context, final int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public final int getCount() {
        switch (type) {
            case 1:
                return WALogcat.getInstance().getLogCount();
            case 2:
                return WALogcat.getInstance().getEventCount();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return getText(position);
    }

    /**
     * Returns null for an unknown type; getCount gives 0 rows then, so the list view never asks.
     */
    private CharSequence getText(int position) {
        switch (type) {
            case 1:
                return WALogcat.getInstance().getLogLine(position);
            case 2:
                return WALogcat.getInstance().getEventLine(position);
        }
        return null;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(context);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(5, 5, 5, 5);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        } else {
            // A reused view keeps its styling; only the text is set, which for events may carry
            // spans.
            textView = (TextView) convertView;
        }
        textView.setText(getText(position));

        return textView;
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }
}
