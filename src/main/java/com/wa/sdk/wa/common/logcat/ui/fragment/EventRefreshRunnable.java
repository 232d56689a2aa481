/*
 * Runs on the UI thread after an event change. It redraws the event list and, when event
 * auto-scroll is on, selects the position equal to the row count so the newest event is in view.
 * LogFragmentObserver posts it only after finding a non-null adapter.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import com.wa.sdk.wa.common.logcat.WALogcat;

final class EventRefreshRunnable implements Runnable {

    private LogFragmentObserver observer;

    EventRefreshRunnable(final LogFragmentObserver observer) {
        this.observer = observer;
    }

    public final void run() {
        observer.fragment.adapter.notifyDataSetChanged();
        if (WALogcat.getInstance().getEventAutoScroll()) {
            observer.fragment.listView.setSelection(observer.fragment.adapter.getCount());
        }
    }
}
