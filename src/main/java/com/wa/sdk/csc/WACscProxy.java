package com.wa.sdk.csc;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;

import java.util.Map;

public final class WACscProxy {

    /**
     * Opens the AIHelp customer service screen; a logged no-op when the customer service module
     * is not available.
     *
     * @param customData extra data for the customer service, may be null
     * @param showConversation true to open the conversation directly instead of the FAQ
     */
    public static void openAiHelp(Map<String, Object> customData, boolean showConversation) {
        // Looked up as platform "CSC", module "CSC". If that component is missing, the call only
        // logs.
        WAICsc iCsc = (WAICsc) WAComponentFactory.createComponent("CSC", "CSC");
        if (iCsc == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Customer service module dose not supported");
            return;
        }
        iCsc.openAiHelp(customData, showConversation);
    }
}
