/*
 * Passes log and event change notices to the registered LogObserver instances. Each notify method
 * holds the observer list's lock for the whole pass and calls observers from the last registered
 * to the first. The changed text is accepted but not passed on, so observers read the new data
 * themselves.
 */
package com.wa.sdk.wa.common.logcat.observer;

import com.wa.sdk.common.observer.WAObservable;

public final class LogObservable extends WAObservable<LogObserver> {

    /**
     * 通知更新
     */
    public final void notifyLogChanged(CharSequence sequence) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onLogChanged();
            }
        }
    }

    /**
     * 通知更新
     */
    public final void notifyEventChanged(CharSequence sequence) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onEventChanged();
            }
        }
    }
}
