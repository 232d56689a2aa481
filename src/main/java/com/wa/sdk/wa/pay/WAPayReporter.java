/*
 * Singleton that owns the purchase-reporting state: a memory cache keyed by order id, a persistent
 * disk cache, a handler for delayed retries and an observable for report outcomes. initialize must
 * run first; it registers a network observer, opens the disk cache and reloads stored reports on a
 * new thread. reportPurchase starts a ReportPurchaseTask when online, and otherwise caches the
 * bean so a reconnection or a restart can send it.
 */
package com.wa.sdk.wa.pay;

import android.content.Context;

import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.observer.WANetworkObserver;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.observer.WAPayReportObservable;
import com.wa.sdk.pay.observer.WAPayReportObserver;
import com.wa.sdk.wa.SdkConstants;

import java.util.HashMap;
import java.util.Map;

public class WAPayReporter {
    private static WAPayReporter instance;
    final WAPayReportObservable reportObservable = new WAPayReportObservable();
    /**
     * Maps order id to bean; RetryHandler and NetworkReconnectObserver read it to find the beans
     * to resend.
     */
    final Map memoryCache = new HashMap();
    final RetryHandler retryHandler = new RetryHandler(this);
    WASharedPrefHelper diskCache;
    private boolean initialized = false;
    private WANetworkObserver networkObserver = new NetworkReconnectObserver(this);

    public static WAPayReporter getInstance() {
        // Lazy creation runs under the class lock, so concurrent first callers share one instance.
        synchronized (WAPayReporter.class) {
            if (instance == null) {
                instance = new WAPayReporter();
            }
        }
        return instance;
    }

    public void initialize(Context ctx) {
        // Repeat calls do nothing, so only the first Context passed opens the cache.
        if (!this.initialized) {
            WANetworkManager.getInstance().registerNetworkObserver(this.networkObserver);
            this.diskCache = WASharedPrefHelper.newInstance(ctx, "wa_iab_report_cache");
            new Thread(new CacheLoader(this)).start();
            this.initialized = true;
        }
    }

    public void reportPurchase(WAPayReportBean bean, boolean enabledRetry, WACallback callback) {
        if (this.initialized) {
            // A pending retry for this order is cancelled first, so this report replaces the
            // scheduled one instead of running alongside it.
            cancelRetryIfNeeded(bean.getOrderId());
            if (this.memoryCache.containsKey(bean.getOrderId())) {
                WAPayReportBean oldBean = (WAPayReportBean) this.memoryCache.get(bean.getOrderId());
                if (oldBean != null) {
                    // Carrying over the cached duration keeps the backoff growing across attempts
                    // even when the caller passes a fresh bean.
                    bean.setDuration(oldBean.getDuration());
                }
            }
            if (WANetworkManager.getInstance().isNetworkConnected()) {
                new ReportPurchaseTask(this, bean, enabledRetry, callback).execute(new Void[0]);
                return;
            }
            LogUtil.w(SdkConstants.TAG, "Network unavailable");
            // Offline, the bean is cached and the callback gets 400 at once; no retry is scheduled
            // here, and NetworkReconnectObserver resends it when the network returns.
            saveToMemoryCache(bean);
            saveToDiskCache(bean);
            if (callback != null) {
                callback.onError(400, "Pay report error, no network found", null, null);
                return;
            }
            return;
        }
        throw new IllegalStateException("Reporter uninitialized!");
    }

    public void retryReport(WAPayReportBean bean) {
        synchronized (this.retryHandler) {
            // At most one retry message per order id is queued; its delay is the bean's duration
            // in milliseconds.
            if (!this.retryHandler.hasMessages(1, bean.getOrderId())) {
                this.retryHandler.sendMessageDelayed(this.retryHandler.obtainMessage(1, bean.getOrderId()), bean.getDuration());
            }
        }
    }

    public void cancelRetryIfNeeded(String orderId) {
        synchronized (this.retryHandler) {
            if (this.retryHandler.hasMessages(1, orderId)) {
                this.retryHandler.removeMessages(1, orderId);
            }
        }
    }

    public void saveToMemoryCache(WAPayReportBean bean) {
        synchronized (this.memoryCache) {
            this.memoryCache.put(bean.getOrderId(), bean);
        }
    }

    public void deleteFromMemoryCache(String orderId) {
        synchronized (this.memoryCache) {
            this.memoryCache.remove(orderId);
        }
    }

    public void saveToDiskCache(WAPayReportBean bean) {
        // Beans whose order status is 1 are never written to disk.
        if (1 != bean.getOrderStatus()) {
            this.diskCache.saveString(bean.getOrderId(), bean.toJSON());
        }
    }

    public void deleteFromDiskCache(String orderId) {
        this.diskCache.remove(orderId);
    }

    public void registerReportObserver(WAPayReportObserver observer) {
        synchronized (this.reportObservable) {
            if (!this.reportObservable.containsObserver(observer)) {
                this.reportObservable.registerObserver(observer);
            }
        }
    }

    public void unregisterReportObserver(WAPayReportObserver observer) {
        synchronized (this.reportObservable) {
            if (this.reportObservable.containsObserver(observer)) {
                this.reportObservable.unregisterObserver(observer);
            }
        }
    }

    /**
     * Maps a delay to the next one: 0 gives 60000, 120000 gives 300000, 600000 gives 900000, and
     * 1800000 or more gives 1800000.
     */
    public static long getDuration(long currentDuration) {
        long newDuration = currentDuration + 300000L;
        if (currentDuration < 60000L) {
            return 60000L;
        }
        if (currentDuration < 300000L) {
            return 300000L;
        }
        if (currentDuration < 1800000L) {
            return newDuration;
        }
        return 1800000L;
    }
}
