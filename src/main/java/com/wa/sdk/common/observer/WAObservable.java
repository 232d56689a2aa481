/*
 * Keeps a list of observers of type T and guards every access by synchronizing on the list itself.
 * Duplicates are allowed, so an observer that was registered twice remains registered after a
 * single unregister.
 */
package com.wa.sdk.common.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's observables. Subclasses notify the observers in mObservers,
 * holding its lock.
 */
public abstract class WAObservable<T> {

    /**
     * A plain ArrayList, so any access from a subclass must also hold this list's lock.
     */
    protected final List<T> mObservers = new ArrayList<T>();

    public void registerObserver(T observer) {
        synchronized (mObservers) {
            mObservers.add(observer);
        }
    }

    public void unregisterObserver(T observer) {
        synchronized (mObservers) {
            // remove drops only the first entry that equals the observer.
            mObservers.remove(observer);
        }
    }

    public boolean containsObserver(T observer) {
        synchronized (mObservers) {
            return mObservers.contains(observer);
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }
}
