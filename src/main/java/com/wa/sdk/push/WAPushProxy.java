/*
 * Asks the component factory for the "PUSH" push component and returns its device token, or null
 * when no component exists.
 */
package com.wa.sdk.push;

import com.wa.sdk.core.WAComponentFactory;

public class WAPushProxy {

    public static String getFireabseDeviceToken() {
        WAIPush push = (WAIPush) WAComponentFactory.createComponent("PUSH", "PUSH");
        if(push == null){
            return null;
        }
        return push.getFireabseDeviceToken();
    }
}
