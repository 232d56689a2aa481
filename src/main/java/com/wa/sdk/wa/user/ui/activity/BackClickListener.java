/*
 * Sends a tap on the title bar's back button to the activity's popBack, the same path the device
 * back key takes.
 */
package com.wa.sdk.wa.user.ui.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private WAAccountActivity activity;

    BackClickListener(WAAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.popBack();
    }
}
