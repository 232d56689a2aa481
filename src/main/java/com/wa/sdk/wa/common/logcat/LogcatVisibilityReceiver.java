/*
 * Updates the owner's logcatVisible flag from broadcasts reporting that the logcat screen closed
 * or opened; any other action, or a null intent, leaves the flag unchanged.
 */
package com.wa.sdk.wa.common.logcat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LogcatVisibilityReceiver extends BroadcastReceiver {
	private WALogcat owner;
	
	LogcatVisibilityReceiver(WALogcat owner) {
		this.owner = owner;
	}


    @Override
    public void onReceive(Context context, Intent intent) {
    	if (null == intent) {
    		return;
    	}
    	
    	String action = intent.getAction();
    	if ("com.ghw.sdk.ACTION_LOGCAT_CLOSED".equals(action)) {
    		owner.logcatVisible = false;
    	} else if ("com.ghw.sdk.ACTION_LOGCAT_OPENED".equals(action)) {
    		owner.logcatVisible = true;
    	}
    }
}
