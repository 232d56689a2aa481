package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of reporting a purchase to the WA server; orderStatus is the server's order status
 * (1 paid, 4 server error).
 */
public class WAPayReportResult extends WAResult {

    private int orderStatus;

    /**
     * The order status to report for a purchase result code: 1 (paid) for 200, 0 for any other
     * code, so only a paid purchase is consumed.
     */
    public static int fromPayStatus(int purchaseResultCode) {
        // For example, 200 gives 1, while 400, -1005 or any other code gives 0. Status 4, server
        // error, never comes from this mapping.
        return purchaseResultCode == 200 ? 1 : 0;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public String toString() {
        return "WAPayReportResult{" +
                "orderStatus=" + orderStatus +
                "} " + super.toString();
    }
}
