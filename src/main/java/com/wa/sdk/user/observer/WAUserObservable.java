package com.wa.sdk.user.observer;

import com.wa.sdk.common.observer.WAObservable;
import com.wa.sdk.user.model.WALoginResult;

/**
 * Dispatches user events to the registered WAUserObservers.
 */
public class WAUserObservable extends WAObservable<WAUserObserver> {

    public void notifyLoginResult(int code, String message, WALoginResult result) {
        // Walked from last to first, so an observer may unregister itself in its callback.
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onLoginResult(code, message, result);
            }
        }
    }

    /**
     * Walks in the same reverse order as notifyLoginResult. The callbacks run while mObservers is
     * locked, so an observer that waits on another thread touching the observers blocks both.
     */
    public void notifyLogout() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onLogout();
            }
        }
    }
}
