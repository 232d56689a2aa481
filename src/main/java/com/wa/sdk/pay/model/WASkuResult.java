package com.wa.sdk.gg.pay;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Product query result whose data list is never null and never holds null entries.
 */
public class SkuResult extends WAResult<List<SkuDetails>> {

    private Exception exception;

    public SkuResult() {
        data = new ArrayList<SkuDetails>();
    }

    /**
     * Null entries are skipped.
     */
    public void addSku(SkuDetails skuDetails) {
        if (skuDetails == null) {
            return;
        }
        data.add(skuDetails);
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public List<SkuDetails> getSkus() {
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
