/*
 * Backs a list view of files, showing each by name in a plain black TextView. Callers add or clear
 * files. Every change to the internal list is made under the list's own lock and followed by
 * notifyDataSetChanged, also inside the lock. Rows map one-to-one to positions, so a row's id is
 * its index.
 */
package com.wa.sdk.wa.common.logcat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class LogFileAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds File objects only; addFiles casts each element and filters out entries that are not
     * plain files.
     */
    private final List files = new ArrayList();

    public LogFileAdapter(Context context) {
        // Only the application context is kept for building rows.
        this.context = context.getApplicationContext();
    }

    public final void addFiles(final Collection files) {
        synchronized (this.files) {
            // An empty collection returns without notifying the list view.
            if (files.isEmpty()) {
                return;
            }
            for (Iterator it = files.iterator(); it.hasNext();) {
                File file = (File) it.next();
                // Null entries, missing paths and directories are skipped; duplicates are not
                // checked, so adding the same file twice lists it twice.
                if (file != null && file.exists() && !file.isDirectory()) {
                    this.files.add(file);
                }
            }

            notifyDataSetChanged();
        }
    }

    public final void clear() {
        synchronized (this.files) {
            files.clear();
            notifyDataSetChanged();
        }
    }

    public final int getCount() {
        synchronized (files) {
            return files.size();
        }
    }

    public final File getFile(int position) {
        synchronized (files) {
            // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
            return (File) files.get(position);
        }
    }

    public final long getItemId(int position) {
        synchronized (files) {
            return position;
        }
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled row is already styled, so only its text is replaced.
        if (convertView == null) {
            textView = new TextView(context);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            textView.setPadding(8, 12, 8, 12);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(getFile(position).getName());
        return textView;
    }

    @Override
    public final Object getItem(int position) {
        return getFile(position);
    }

}
