package com.wa.sdk.wa.pay;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.SdkConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 询价任务
 */
final class ProductInfoTask implements Runnable {
    private PayManager manager;
    private String productId;
    private List channels;

    ProductInfoTask(PayManager manager, String productId, List channels) {
        this.manager = manager;
        this.productId = productId;
        this.channels = channels;
    }

    @Override
    public final void run() {
        // The productId field holds a key of channelsByName, which is a channel name, so it
        // selects the component to create.
        WAIPay WIAPay = (WAIPay) WAComponentFactory.createComponent(productId, "PAY");
        if (WIAPay == null) {
            LogUtil.d(SdkConstants.TAG, "WASdkIab--Pay api not supported for " +
                    productId + " platform : load api failed");
            return;
        }
        // Keys are channel SKUs and values are SDK product ids; if two entries share a SKU, the
        // later one replaces the earlier.
        Map<String, String> skuToWaProductIdMap = new HashMap();
        for (WASdkPayChannel channel : (List<WASdkPayChannel>) channels) {
            // sku---渠道商品ID, productId---游戏内商品ID
            skuToWaProductIdMap.put(channel.getChannelProductId(), channel.getWaProductId());
        }
        WIAPay.fetchProductInformationForIds(skuToWaProductIdMap);
    }
}
