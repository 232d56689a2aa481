/*
 * A Runnable, queued by QuerySkuTask once per channel name, that asks that channel's pay component
 * to look up product details. It builds a map from each channel product id to the SDK product id
 * and passes it to fetchProductInformationForIds. If no component can be created, it only logs and
 * returns.
 */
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
    private String channelName;
    private List channels;

    ProductInfoTask(PayManager manager, String channelName, List channels) {
        this.manager = manager;
        this.channelName = channelName;
        this.channels = channels;
    }

    @Override
    public final void run() {
        // The channelName field holds a key of channelsByName, which is a channel name, so it
        // selects the component to create.
        WAIPay payApi = (WAIPay) WAComponentFactory.createComponent(channelName, "PAY");
        if (payApi == null) {
            LogUtil.d(SdkConstants.TAG, "WASdkIab--Pay api not supported for " +
                    channelName + " platform : load api failed");
            return;
        }
        // If two entries share a channel product id, the later entry's product id wins.
        Map<String, String> skuToWaProductIdMap = new HashMap();
        for (WASdkPayChannel channel : (List<WASdkPayChannel>) channels) {
            // sku---渠道商品ID, productId---游戏内商品ID
            skuToWaProductIdMap.put(channel.getChannelProductId(), channel.getWaProductId());
        }
        payApi.fetchProductInformationForIds(skuToWaProductIdMap);
    }
}
