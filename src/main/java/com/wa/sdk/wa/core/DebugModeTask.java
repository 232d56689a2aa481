/*
 * When debug mode is not already on in the SDK properties, switches it on or off according to
 * whether the online parameter result marks this device as a test device (flag equal to 1).
 */
package com.wa.sdk.wa.core;

import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.core.model.WAParameterResult;

final class DebugModeTask implements Runnable {
    private WAParameterResult result;
    private WASdkOnlineParameter parameter;
    
    DebugModeTask(WASdkOnlineParameter parameter, WAParameterResult result) {
        this.parameter = parameter;
        this.result = result;
    }

    @Override
    public void run() {
        if (!WASdkProperties.getInstance().isDebugMode()) {
            boolean isTestDevice = result.getIsTestDevice() == 1;
            WACoreProxy.setDebugMode(isTestDevice);
        }
    }
}
