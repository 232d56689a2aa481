/*
 * Wraps a result whose data is a list of product details, created empty in the constructor. add
 * skips nulls, getSkuList returns that same list rather than a copy, and an optional exception can
 * be attached.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

public class WASkuResult extends WAResult<List<WASkuDetails>> {

    private Exception exception;

    public WASkuResult() {
        data = new ArrayList<WASkuDetails>();
    }

    public void add(WASkuDetails skuDetails) {
        if (skuDetails == null) {
            return;
        }
        data.add(skuDetails);
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public List<WASkuDetails> getSkuList() {
        return data;
    }

    @Override
    public String toString() {
        return "WASkuResult{" +
                "exception=" + exception +
                ", data=" + data +
                "} " + super.toString();
    }
}
