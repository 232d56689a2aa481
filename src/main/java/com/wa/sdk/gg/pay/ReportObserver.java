/*
 * Decides, from the outcome of a Google report, whether the purchase attached to the report should
 * be consumed through the manager's queue. A successful report with order status 1 is consumed,
 * while other statuses leave the purchase owned. A failed pending report is consumed anyway once
 * the purchase is more than a week old.
 */
package com.wa.sdk.gg.pay;

import com.wa.sdk.gg.pay.billing.IabPurchase;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.observer.WAPayReportObserver;

class ReportObserver extends WAPayReportObserver {

    final GGPayManager manager;

    ReportObserver(GGPayManager manager) {
        this.manager = manager;
    }

    @Override
    protected void onReportSuccess(WAPayReportBean payInfo) {
        if (payInfo != null && "GOOGLE".equals(payInfo.getPlatform())) {
            IabPurchase purchase = (IabPurchase) payInfo.getExtra("extra_google_purchase");
            if (purchase != null) {
                switch (payInfo.getOrderStatus()) {
                    case 1: {
                        manager.enqueuePurchase(purchase);
                        break;
                    }
                    case 2: {
                        break;
                    }
                    case 0:
                    default:  {
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onReportError(WAPayReportBean payInfo, boolean pending) {
        if (payInfo != null && "GOOGLE".equals(payInfo.getPlatform())) {
            // Errors on reports that are not pending never consume the purchase.
            if (pending) {
                long purchaseTime = payInfo.getPurchaseTime();
                // 7*24*60*60*1000 is 604,800,000, which fits in int range; a purchase 8 days old
                // gives 691,200,000 and is consumed, while one 6 days old is left owned.
                long oneWeekMillis = 7 * 24 * 60 * 60 * 1000;
                // Give up reporting and consume purchases older than one week
                if (System.currentTimeMillis() - purchaseTime > oneWeekMillis) {
                    IabPurchase purchase = (IabPurchase) payInfo.getExtra("extra_google_purchase");
                    if (purchase != null) {
                        manager.enqueuePurchase(purchase);
                    }
                }
            }
        }
    }
}
