package com.wa.sdk.csc;

import java.util.Map;

/**
 * Internal customer service module interface.
 */
public abstract class WAICsc {

    /**
     * Opens the AIHelp customer service screen.
     *
     * @param customData extra data for the customer service, may be null
     * @param showConversation true to open the conversation directly instead of the FAQ
     */
    public abstract void openAiHelp(Map<String, Object> customData, boolean showConversation);
}
