/*
 * When the WeChat loading dialog is cancelled, it sets RESULT_CANCELED and pushes LoginWayFragment
 * with the launching extras, keeping the activity open for another login choice.
 */
package com.wa.sdk.wa.user.cn;

import android.app.Activity;
import android.content.DialogInterface;

import com.wa.sdk.wa.user.cn.bind.LoginWayFragment;

final class WechatCancelListener implements DialogInterface.OnCancelListener {

    private CNUserDialogActivity activity;

    WechatCancelListener(CNUserDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
    }
}
