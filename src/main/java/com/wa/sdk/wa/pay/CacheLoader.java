/*
 * Reloads pending purchase reports from the reporter's disk cache on a background thread, putting
 * each parsed bean into the memory cache and resubmitting it with retry enabled.
 */
package com.wa.sdk.wa.pay;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.pay.model.WAPayReportBean;

import java.util.Map;

final class CacheLoader implements Runnable {
    private WAPayReporter reporter;

    CacheLoader(WAPayReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        Map<String, ?> all = this.reporter.diskCache.getAll();
        for (String k : all.keySet()) {
            // Empty entries, and entries that fromJSON turns into null, are skipped and stay on
            // disk untouched.
            String json = (String) all.get(k);
            if (!StringUtil.isEmpty(json)) {
                WAPayReportBean bean = WAPayReportBean.fromJSON(json);
                if (bean != null) {
                    this.reporter.saveToMemoryCache(bean);
                    this.reporter.reportPurchase(bean, true, null);
                }
            }
        }
    }
}
