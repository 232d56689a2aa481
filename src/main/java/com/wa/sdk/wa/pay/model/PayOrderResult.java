/*
 * Collects WAPayReportBean orders in a list on top of a WAResult. getOrderData returns that same
 * list instance, so changes a caller makes through it show up here and in toString.
 */
package com.wa.sdk.wa.pay.model;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAPayReportBean;

import java.util.ArrayList;
import java.util.List;

public final class PayOrderResult extends WAResult {
    private final List mOrderData = new ArrayList();

    public final void addOrder(WAPayReportBean order) {
        mOrderData.add(order);
    }

    public final List getOrderData() {
        return mOrderData;
    }

    @Override
    public final String toString() {
        return "WAPayOrderResult{" +
                "mOrderData=" + mOrderData +
                "} " + super.toString();
    }
}
