/*
 * Cancelling the fast sign-in loading dialog sets RESULT_CANCELED and returns to LoginWayFragment,
 * so the user can pick another login way without the activity closing.
 */
package com.wa.sdk.wa.user.cn;

import android.app.Activity;
import android.content.DialogInterface;

import com.wa.sdk.wa.user.cn.bind.LoginWayFragment;

final class WinGaCancelListener implements DialogInterface.OnCancelListener {

    private CNUserDialogActivity activity;

    WinGaCancelListener(CNUserDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
    }
}
