/*
 * Runs on the UI thread after a log change. It redraws the log list and, when log auto-scroll is
 * on, selects the position equal to the row count so the latest line is in view.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import com.wa.sdk.wa.common.logcat.WALogcat;

final class LogRefreshRunnable implements Runnable {

    private LogFragmentObserver observer;

    LogRefreshRunnable(final LogFragmentObserver observer) {
        this.observer = observer;
    }

    public final void run() {
        observer.fragment.adapter.notifyDataSetChanged();
        if (WALogcat.getInstance().getLogAutoScroll()) {
            observer.fragment.listView.setSelection(observer.fragment.adapter.getCount());
        }
    }
}
