/*
 * A singleton that caches the product catalogue and routes a pay request either to a payment
 * dialog or to a channel's pay component. pay checks login, throttles repeat calls, loads products
 * through QuerySkuTask when the cache is empty, then hands off to processPayChannel.
 * processPayChannel picks the route from the product's channel count and pay method. QuerySkuTask
 * fills products and channelsByName directly, and createOrder later checks the chosen channel
 * against the cached product before starting CreateOrderTask. The purchasing flag is shared with
 * PayFrequencyHandler, which resets it on the main thread.
 */
package com.wa.sdk.wa.pay;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.pay.dialog.PayDialog;
import com.wa.sdk.wa.pay.model.SdkProduct;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayManager {
    private static PayManager instance;
    // Caches
    final Map products = new HashMap();
    // 渠道名称---该渠道的支付渠道列表
    final ConcurrentHashMap channelsByName = new ConcurrentHashMap();
    /**
     * True while a pay call is inside its throttle window. It is set in pay and cleared by
     * PayFrequencyHandler or by the empty product id path.
     */
    boolean purchasing = false;
    // 支付频繁点击处理Handler
    private final PayFrequencyHandler frequencyHandler = new PayFrequencyHandler(this);
    // 当前选择的商品
    private SdkProduct currentProduct;

    private PayManager() {
    }

    public static PayManager getInstance() {
        // Locking on the class means lazy creation happens once, even if several threads make the
        // first call together.
        synchronized (PayManager.class) {
            if (instance == null) {
                instance = new PayManager();
            }
            return instance;
        }
    }

    public final void queryProducts(WACallback callback) {
        QuerySkuTask querySkuTask = new QuerySkuTask(this, callback);
        querySkuTask.execute();
    }

    /**
     * A user id of "-1" counts as not logged in and fails with -202 before any throttling. An
     * empty product id fails with 400.
     */
    public final void pay(Activity activity, String productId, String extInfo, WACallback callback) {
        // 判断是否已登录
        if ("-1".equals(WASdkProperties.getInstance().getUserId())) {
            if (callback != null) {
                callback.onError(-202, "Not loginAccount!", null, null);
            }
            return;
        }

        // 支付频繁点击处理
        if (purchasing) {
            if (callback != null) {
                callback.onError(-509,
                        "Pay too frequency, please try again later", null, null);
            }
            return;
        }
        // The flag is set before the product id check. A reset message is queued only if none is
        // pending, so the flag clears at most 1000 ms after the call that queued it. For example,
        // a second tap 300 ms later gets -509, while one at 1100 ms goes through.
        purchasing = true;
        if (!frequencyHandler.hasMessages(0)) {
            frequencyHandler.sendEmptyMessageDelayed(0, 1000);
        }
        // 判断商品actId，如果为空直接返回
        if (StringUtil.isEmpty(productId)) {
            if (callback != null) {
                callback.onError(400, "Pay error: Product id is null!", null, null);
            }
            // Clearing the flag here lets a corrected call proceed at once. The reset message
            // queued above stays pending.
            purchasing = false;
            return;
        }
        // With an empty cache the catalogue is fetched first, and ProductQueryCallback continues
        // with processPayChannel on success. Otherwise the cached product is used directly.
        if (hasNoProducts()) {
            PayManager.getInstance().queryProducts(
                    new ProductQueryCallback(this, callback, activity, productId, extInfo));
        } else {
            processPayChannel(activity, productId, extInfo, callback);
        }
    }


    protected static void closePayDialog() {
        // 关闭SDK的支付界面
        PayDialog.closeDialog();
    }
    // 本地商品数据是否为空

    public final boolean hasNoProducts() {
        return products.isEmpty();
    }

    // 通过商品ID获取商品数据

    public final SdkProduct getProduct(String productId) {
        return (SdkProduct) products.get(productId);
    }

    // SDK统一创建订单入口
    final void createOrder(String channelName, String productId, long price, String currencyCode,
                           String extInfo, String sdkExtInfo, WACallback callback) {
        // Unknown products and channels that the cached product does not list are both rejected
        // with 400 before any network work.
        SdkProduct sdkProduct = getProduct(productId);

        // 商品为空时,返回错误信息
        if (sdkProduct == null) {
            if (callback != null) {
                callback.onError(400, "Pay failed: product not found", null, null);
            }
            return;
        }
        // 获取所有支付渠道,调用者选择的资金渠道不在该商品支持的支付渠道内,报错
        boolean isSupport = false;
        // Matching is by exact, case-sensitive channel name.
        Iterator iterator = sdkProduct.getPayChannels().iterator();
        while (iterator.hasNext()) {
            if (channelName.equals(((WASdkPayChannel) iterator.next()).getChannelName())) {
                isSupport = true;
                break;
            }
        }
        if (!isSupport) {
            if (callback != null) {
                callback.onError(400, String.format(
                        "Product \"%1s\" is not supported by pay channel %2s",
                        new Object[]{sdkProduct, channelName}), null, null);
            }
        } else {
            // 参数合法,创建订单
            CreateOrderTask task = new CreateOrderTask(channelName, productId,
                    sdkProduct.getProductName(), sdkProduct.getProductDesc(),
                    price, currencyCode, extInfo, sdkExtInfo, callback);
            task.execute();
        }
    }

    // 选择支付销售渠道,这里处理步骤在create_order之前
    final void processPayChannel(Activity activity, String productId, String extInfo, WACallback callback) {
        SdkProduct product = getProduct(productId);

        if (product == null || product.getPayChannels().isEmpty()) {
            if (callback != null) {
                callback.onError(400, "Unknown error happen when processPayChannel", null, null);
            }
            return;
        }
        // 保存当前选中的商品
        getInstance().currentProduct = product;

        // getInstance() above returns this same singleton, so the currentProduct just set belongs
        // to this object. More than one channel always goes to the dialog so the user can choose.
        if (product.getPayChannels().size() > 1) {
            // 弹框支付
            PayDialog.show(activity, productId, extInfo, callback);
        } else {
            WASdkPayChannel waSdkPayChannel = (WASdkPayChannel) product.getPayChannels().get(0);

            // With one channel the route depends on its pay method: 1 is handled natively, 2
            // always uses the dialog, and anything else fails with 400.
            switch (waSdkPayChannel.getPayMethod()) {
                case 1:
                    // 获取当前支付渠道名称
                    String channelName = waSdkPayChannel.getChannelName();

                    // Only a method 1 channel named GOOGLE pays through its component without a
                    // dialog. Other method 1 channels still show the dialog.
                    if ("GOOGLE".equals(channelName)) {
                        // 静默支付
                        if (WASdkProperties.getInstance().isComponentSupported(channelName,
                                "PAY")) {
                            WAIPay payApi = (WAIPay) WAComponentFactory.createComponent(channelName,
                                    "PAY");
                            if (payApi != null) {
                                payApi.pay(activity, productId, extInfo, callback);
                            } else {
                                if (callback != null) {
                                    callback.onError(-102,
                                            "Pay api not supported for " + channelName + " platform", null, null);
                                }
                            }
                            // This return skips the -102 below, which is reached only when the
                            // component is not supported.
                            return;
                        }

                        if (callback != null) {
                            callback.onError(-102,
                                    "Pay api not supported for " + channelName + " platform", null, null);
                        }

                    } else {
                        // 弹框支付
                        PayDialog.show(activity, productId, extInfo, callback);
                    }
                    break;
                case 2:
                    PayDialog.show(activity, productId, extInfo, callback);
                    break;
                default:
                    if (callback != null) {
                        callback.onError(400, "Unknown pay method", null, null);
                    }
                    break;
            }
        }
    }
}
