/*
 * Attribution sources; each code forms preference keys and is sent as "deeplinkType".
 */
package com.wa.sdk.wa.core;

enum CampaignType {
    ORGANIC(0),
    FACEBOOK(1),
    GOOGLE(2);

    public static CampaignType[] getValues() {
        return values().clone();
    }

    int code = 0;
    CampaignType(int typeCode) {
        this.code = typeCode;
    }
}
