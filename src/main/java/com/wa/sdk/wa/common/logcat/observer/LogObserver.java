/*
 * Callbacks for a change in the log list or the event list; neither receives the new entry.
 */
package com.wa.sdk.wa.common.logcat.observer;

public abstract class LogObserver {

    public abstract void onLogChanged();

    public abstract void onEventChanged();

}
