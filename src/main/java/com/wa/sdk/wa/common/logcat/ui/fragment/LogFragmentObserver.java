package com.wa.sdk.wa.common.logcat.ui.fragment;

import com.wa.sdk.wa.common.logcat.observer.LogObserver;

/**
 * Forwards only the change matching the fragment's type and hops to the UI thread for refresh.
 */
final class LogFragmentObserver extends LogObserver {

    final LogFragment fragment;

    LogFragmentObserver(final LogFragment fragment) {
        this.fragment = fragment;
    }

    public final void onLogChanged() {
        if (1 == fragment.type) {
            if (fragment.adapter != null) {
                // getActivity is null once the fragment is detached, while it stays registered
                // until onDestroy.
                fragment.getActivity().runOnUiThread(new LogRefreshRunnable(this));
            }
        }
    }

    public final void onCrashChanged() {
        if (2 == fragment.type) {
            if (fragment.adapter != null) {
                fragment.getActivity().runOnUiThread(new CrashRefreshRunnable(this));
            }
        }
    }

}
