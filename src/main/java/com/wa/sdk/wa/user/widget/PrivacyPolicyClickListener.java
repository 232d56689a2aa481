/*
 * Opens the online privacy policy in PrivacyPolicyDialog when the underlined full link is tapped;
 * prefixing "" turns a null URL into the text "null" rather than passing null.
 */
package com.wa.sdk.wa.user.widget;

import android.content.Context;
import android.view.View;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.widget.PrivacyPolicyDialog;

/**
 * 查看隐私协议
 */
final class PrivacyPolicyClickListener implements View.OnClickListener {
    private LoginUi dialog;
    private Context context;

    PrivacyPolicyClickListener(LoginUi dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        PrivacyPolicyDialog.show(context, context.getString(R.string.privacy_and_cookie_policy), "" + dialog.onlinePolicyUrl);
    }

}
