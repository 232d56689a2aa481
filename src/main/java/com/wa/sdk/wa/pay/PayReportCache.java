/*
 * A process-wide singleton that keeps payment orders awaiting server confirmation, both in memory
 * and in a preferences file, and drives periodic reporting. init must come first: it opens the
 * stores and loads persisted orders. scheduleReport arms a delayed message on the ReportHandler,
 * whose arrival calls startReport, which launches OrderListTask and then OrderUpdateTask. The
 * package-visible fields are shared with those tasks, and reporting keeps rounds from overlapping.
 */
package com.wa.sdk.wa.pay;

import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.pay.model.WAPayReportBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PayReportCache {

    private static PayReportCache instance;

    WASharedPrefHelper reportCachePrefs;
    private WASharedPrefHelper configPrefs;
    /**
     * Keyed by order id, so a duplicate id replaces the earlier bean; writes synchronize on the
     * map itself.
     */
    final Map<String, WAPayReportBean> pendingOrders = new HashMap<String, WAPayReportBean>();
    private final ReportHandler handler = new ReportHandler(this);
    WeakReference<Context> contextRef = null;
    private boolean initialized = false;
    boolean reporting = false;

    private PayReportCache() {
    }

    public static PayReportCache getInstance() {
        synchronized (PayReportCache.class) {
            if (instance == null) {
                instance = new PayReportCache();
            }
        }
        return instance;
    }

    /**
     * A repeat call only replaces a cleared context reference; the stores are opened and the
     * orders loaded just once.
     */
    public final void init(Context context) {
        Context appContext;
        if (initialized) {
            if (contextRef == null || contextRef.get() == null) {
                contextRef = new WeakReference<Context>(context.getApplicationContext());
            }
            return;
        }
        appContext = context.getApplicationContext();
        contextRef = new WeakReference<Context>(context.getApplicationContext());
        reportCachePrefs = WASharedPrefHelper.newInstance(appContext, "wa_web_pay_report_cache");
        configPrefs = WASharedPrefHelper.newInstance(appContext, "wa_sdk_config");
        loadCachedOrders();
        initialized = true;
    }

    public final void scheduleReport() {
        if (!initialized) {
            return;
        }
        // A pending message means a report is already scheduled, so repeated calls neither stack
        // timers nor reset the delay.
        if (handler.hasMessages(256)) {
            return;
        }
        configPrefs.saveBoolean("wa_sdk_payment_report_flag", true);
        // The configured report delay is in minutes
        int availableTime = configPrefs.getInt("wa_sdk_payment_report_time", 15) * 60 * 1000;
        handler.sendEmptyMessageDelayed(256, availableTime);
    }

    public final void startReport() {
        // While a round is running, the request is deferred by scheduling another attempt rather
        // than starting a second round.
        if (reporting) {
            scheduleReport();
            return;
        }
        // The flag is set only by scheduleReport, so no round runs until a report has been
        // scheduled at least once.
        if (!configPrefs.getBoolean("wa_sdk_payment_report_flag", false)) {
            return;
        }
        reporting = true;
        new OrderListTask(this).execute(1);
    }

    private void loadCachedOrders() {
        pendingOrders.clear();
        Map<String, ?> orders = reportCachePrefs.getAll();
        Set<String> keys = orders.keySet();
        for (String key : keys) {
            String orderJSON = (String) orders.get(key);
            // Entries with empty or unparsable JSON are skipped.
            if (StringUtil.isEmpty(orderJSON)) {
                continue;
            }
            WAPayReportBean orderBean = WAPayReportBean.fromJSON(orderJSON);
            if (orderBean == null) {
                continue;
            }
            cacheOrder(orderBean);
        }
    }

    void cacheOrder(WAPayReportBean orderBean) {
        synchronized (pendingOrders) {
            pendingOrders.put(orderBean.getOrderId(), orderBean);
        }
    }
}
