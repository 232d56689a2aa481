package com.wa.sdk.gg.pay.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owned purchases and product details returned by one BillingHelper.queryInventory call.
 */
public class Inventory {
    /**
     * Both maps are keyed by sku, so a second entry for the same sku replaces the first.
     */
    private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    private final Map<String, IabPurchase> purchaseMap = new HashMap<String, IabPurchase>();

    /**
     * Only code in this package builds and fills an inventory, through the add methods.
     */
    Inventory() {
    }

    /** Details of the sku, or null if they were not queried or not found. */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /** The owned purchase of the sku, or null. */
    public IabPurchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /** A new, modifiable list of the owned skus of the item type. */
    public List<String> getAllOwnedSkus(String itemType) {
        // The order follows HashMap iteration, so it is unspecified.
        List<String> result = new ArrayList<String>();
        for (IabPurchase p : purchaseMap.values()) {
            // Each purchase needs a non-null itemType, or this call throws.
            if (p.itemType.equals(itemType)) result.add(p.getSku());
        }
        return result;
    }

    /** The owned purchases of the item type; never null. */
    public List<IabPurchase> getPurchases(String itemType) {
        List<IabPurchase> result = new ArrayList<IabPurchase>();
        for (IabPurchase p : purchaseMap.values()) {
            if (p.itemType.equals(itemType)) result.add(p);
        }
        return result;
    }

    void addSkuDetails(SkuDetails d) {
        skuMap.put(d.getSku(), d);
    }

    void addPurchase(IabPurchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
