/*
 * Runnable that, when run, asks the shared GoogleIab helper to query inventory for the SKU list it
 * was given.
 */
package com.wa.sdk.gg.pay;

import java.util.List;

class PurchaseListTask implements Runnable {
    final GoogleIab helper;
    final List mSkuList;

    PurchaseListTask(GoogleIab googleIab, List skuList) {
        this.helper = googleIab;
        this.mSkuList = skuList;
    }

    @Override
    public void run() {
        this.helper.queryInventory(this.mSkuList);
    }
}
