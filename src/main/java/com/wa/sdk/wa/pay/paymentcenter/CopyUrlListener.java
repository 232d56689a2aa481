/*
 * When the copy button is clicked, copies the pay link shown in the text view to the system
 * clipboard and confirms with a short toast.
 */
package com.wa.sdk.wa.pay.paymentcenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class CopyUrlListener implements View.OnClickListener {
    private PaymentCenterManager mManager;
    private TextView tvPaymentCenterUrl;
    private Activity activity;

    CopyUrlListener(PaymentCenterManager manager, TextView tvPaymentCenterUrl , Activity activity) {
        mManager = manager;
        this.tvPaymentCenterUrl = tvPaymentCenterUrl;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ClipboardManager cm = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text at click time, so it copies whatever ShowLinkTask last set. The button
        // stays disabled until then.
        ClipData mClipData = ClipData.newPlainText("text", tvPaymentCenterUrl.getText().toString());
        cm.setPrimaryClip(mClipData);
        String copyTip = "wa_sdk_copied";
        // The toast text is looked up by resource name in the host package at runtime rather than
        // through the generated R class.
        int identifier = activity.getResources().getIdentifier(copyTip, "string", activity.getPackageName());
        Toast.makeText(this.activity, identifier, Toast.LENGTH_SHORT).show();
    }
}
