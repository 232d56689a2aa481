package com.wa.sdk.pay;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;

import java.util.Map;

/**
 * Static entry points for the pay module. Each call resolves a WAIPay through WAComponentFactory
 * under module "PAY": the WA products and the pay flow go to the WINGA platform, channel product
 * queries to the channel passed in, and initialize and onDestroy to every registered pay
 * component. When a component cannot be loaded, the callback gets -102.
 */
public final class WAPayProxy {
    /**
     * The module name under which pay components are registered and loaded.
     */
    private static final String MODULE = "PAY";

    /**
     * False when the WINGA pay component cannot be loaded.
     */
    public static boolean isPayServiceAvailable(Context context) {
        // A null component here means the WINGA pay module could not be loaded.
        WAIPay impl = (WAIPay) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl == null) {
            return false;
        }
        return impl.isPayServiceAvailable(context);
    }

    /**
     * Initializes every registered pay component. Each one reports to the callback, so it is
     * called once per component.
     */
    public static void initialize(Context context, WACallback<WAResult> callback) {
        // Keys are the platform names registered under PAY. With an empty map nothing is
        // initialized and the callback never fires.
        Map<String, ?> payModules = WASdkProperties.getInstance().getComponentsByModule(MODULE);
        for (String platform : payModules.keySet()) {
            WAIPay impl = (WAIPay) WAComponentFactory.createComponent(platform, MODULE);
            if (impl != null) {
                impl.initialize(context, callback);
            } else if (callback != null) {
                callback.onError(-102, "Pay api not supported for " + platform + " platform : load api failed", null, null);
            }
        }
    }

    public static void onDestroy() {
        Map<String, ?> payModules = WASdkProperties.getInstance().getComponentsByModule(MODULE);
        // Walks the same platforms as initialize; components that fail to load are skipped without
        // a report.
        for (String platform : payModules.keySet()) {
            WAIPay impl = (WAIPay) WAComponentFactory.createComponent(platform, MODULE);
            if (impl != null) {
                impl.onDestroy();
            }
        }
    }

    /**
     * Queries the WA products and their pay channels.
     */
    public static void queryInventory(WACallback<WASkuResult> callback) {
        // Product lists always come from WINGA, whichever channel later pays.
        WAIPay impl = (WAIPay) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl != null) {
            impl.queryInventory(callback);
        } else if (callback != null) {
            callback.onError(-102, "Pay api not supported for WINGA platform : load api failed", null, null);
        }
    }

    /**
     * Queries the products of a pay channel's store, keyed by WA product id.
     */
    public static void queryChannelProduct(String channel, WACallback<Map<String, WAChannelProduct>> callback) {
        // channel serves as the platform name in the lookup, so it must match a registered
        // component.
        WAIPay impl = (WAIPay) WAComponentFactory.createComponent(channel, MODULE);
        if (impl != null) {
            impl.queryChannelProduct(callback);
        } else if (callback != null) {
            callback.onError(-102, "Pay api not supported for " + channel + " platform : load api failed", null, null);
        }
    }

    /**
     * Pays for a WA product; with several pay channels the user chooses one in the pay dialog.
     */
    public static void payUI(Activity activity, String productId, String extInfo, WACallback<WAPurchaseResult> callback) {
        WAIPay impl = (WAIPay) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl != null) {
            // Routed to pay, not to WAIPay.payUI; the channel is chosen inside the WINGA
            // component's dialog.
            impl.pay(activity, productId, extInfo, callback);
        } else if (callback != null) {
            callback.onError(-102, "Pay api not supported for WINGA platform : load api failed", null, null);
        }
    }
}
