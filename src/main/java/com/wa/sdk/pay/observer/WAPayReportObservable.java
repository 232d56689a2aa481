package com.wa.sdk.pay.observer;

import com.wa.sdk.common.observer.WAObservable;
import com.wa.sdk.pay.model.WAPayReportBean;

/**
 * Dispatches purchase report results to the registered WAPayReportObservers.
 */
public class WAPayReportObservable extends WAObservable<WAPayReportObserver> {

    public void notifyReportSuccess(WAPayReportBean bean) {
        // Walked from last to first, so an observer may unregister itself in its callback.
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onReportSuccess(bean);
            }
        }
    }

    /**
     * retryOnFailure reaches each observer as its pending flag.
     */
    public void notifyReportError(WAPayReportBean bean, boolean retryOnFailure) {
        // Callbacks run on the calling thread while the mObservers lock is held.
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onReportError(bean, retryOnFailure);
            }
        }
    }
}
