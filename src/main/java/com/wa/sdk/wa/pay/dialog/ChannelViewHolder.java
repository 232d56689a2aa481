/*
 * Caches one channel cell's progress bar, name and logo views so recycled cells rebind without
 * repeated view lookups.
 */
package com.wa.sdk.wa.pay.dialog;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ChannelViewHolder {

    private PayDialog dialog;
    ProgressBar progressBar;
    TextView nameView;
    ImageView logoView;

    ChannelViewHolder(PayDialog dialog) {
        this.dialog = dialog;
    }
}
