/*
 * Opens the online privacy policy from the read-privacy text on the consent panel. The URL is read
 * from the dialog when tapped, so it is the value the constructor loaded from prefs.
 */
package com.wa.sdk.wa.user.widget;

import android.content.Context;
import android.view.View;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.widget.PrivacyPolicyDialog;

final class PrivacyReadClickListener implements View.OnClickListener {
    private LoginUi dialog;
    private Context context;

    PrivacyReadClickListener(LoginUi dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        PrivacyPolicyDialog.show(context, context.getString(R.string.privacy_and_cookie_policy), "" + dialog.onlinePolicyUrl);
    }
}
