/*
 * Toggles the logcat screen from the floating button. The owner's logcatVisible flag decides
 * whether to broadcast a close request or to start LogcatActivity.
 */
package com.wa.sdk.wa.common.logcat;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;

final class LogcatClickListener implements View.OnClickListener {
	private WALogcat owner;
	private Context context;

	LogcatClickListener(WALogcat owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	
    @Override
    public final void onClick(View v) {
    	if (owner.logcatVisible) {
    		Intent sIntent = new Intent("com.ghw.sdk.ACTION_CLOSE_LOGCAT");
    		context.sendBroadcast(sIntent);
    		owner.logcatVisible = false;
    	} else {
	    	Intent intent = new Intent(context, LogcatActivity.class);
	    	// NEW_TASK lets the start work from any Context, not only from an Activity.
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	context.startActivity(intent);
	    	owner.logcatVisible = true;
    	}
    }
}
