/*
 * Redraws the fragment's list after a clear, and skips the refresh when no adapter has been
 * created yet.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

final class ClearRefreshRunnable implements Runnable {

    private ClearLogClickListener clickListener;

    ClearRefreshRunnable(final ClearLogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void run() {
        if (clickListener.fragment.adapter != null) {
            clickListener.fragment.adapter.notifyDataSetChanged();
        }
    }
}
