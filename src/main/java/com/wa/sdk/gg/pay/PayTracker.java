package com.wa.sdk.gg.pay;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.gg.GGConstants;
import com.wa.sdk.pay.WAIPay;

/**
 * Writes a stage of the Google pay flow to the purchase log of the WINGA pay component. It is
 * called on error paths, so it never throws.
 */
class PayTracker {

    static void track(String stage, String message) {
        try {
            LogUtil.d(GGConstants.GoogleLogTags, "WAGGPay--" + stage + ": " + message);
            // The purchase log belongs to the WINGA PAY component. Without that component, only
            // the debug line above is written.
            WAIPay payLogger = (WAIPay) WAComponentFactory.createComponent("WINGA", "PAY");
            if (payLogger != null) {
                payLogger.payLog(GGConstants.GoogleLogTags, stage, message);
            }
        } catch (Exception e) {
            // tracking must never break the pay flow
        }
    }
}
