/*
 * Empties the stored log lines or events for the fragment's type, then posts a
 * ClearRefreshRunnable to the UI thread so the list shows the emptied store.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.view.View;

import com.wa.sdk.wa.common.logcat.WALogcat;

final class ClearLogClickListener implements View.OnClickListener {

    /**
     * Package-visible so ClearRefreshRunnable can reach the fragment's adapter.
     */
    final LogFragment fragment;

    ClearLogClickListener(final LogFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(final View view) {
        switch (fragment.type) {
            case 1:
                WALogcat.getInstance().clearLogs();
                break;
            case 2:
                WALogcat.getInstance().clearEvents();
                break;
        }
        fragment.getActivity().runOnUiThread(new ClearRefreshRunnable(this));
    }

}
