/*
 * Receiver that LogcatActivity registers for its close action; an intent with that exact action
 * calls the activity's exit, so the screen closes the same way as on back press.
 */
package com.wa.sdk.wa.common.logcat.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseReceiver extends BroadcastReceiver {
    private LogcatActivity activity;

    CloseReceiver(LogcatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored.
        if (intent == null) {
            return;
        }
        if ("com.ghw.sdk.ACTION_CLOSE_LOGCAT".equals(intent.getAction())) {
            activity.exit();
        }
    }
}
