/*
 * Passes change notices from WALogcat on to one LogFragment. Each callback reacts only to notices
 * of its fragment's type. It posts the matching refresh runnable to the activity's UI thread,
 * because notices arrive on the thread that sent them.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.app.Activity;

import com.wa.sdk.wa.common.logcat.observer.LogObserver;

final class LogFragmentObserver extends LogObserver {

    /**
     * Package-visible for the refresh runnables.
     */
    final LogFragment fragment;

    LogFragmentObserver(final LogFragment fragment) {
        this.fragment = fragment;
    }

    public final void onLogChanged() {
        if (1 == fragment.type) {
            // getActivity is null once the fragment is detached, while it stays registered
            // until onDestroy; such a change is skipped.
            Activity activity = fragment.getActivity();
            if (fragment.adapter != null && activity != null) {
                activity.runOnUiThread(new LogRefreshRunnable(this));
            }
        }
    }

    public final void onEventChanged() {
        // Same guards as onLogChanged, for a fragment showing events.
        if (2 == fragment.type) {
            Activity activity = fragment.getActivity();
            if (fragment.adapter != null && activity != null) {
                activity.runOnUiThread(new EventRefreshRunnable(this));
            }
        }
    }

}
