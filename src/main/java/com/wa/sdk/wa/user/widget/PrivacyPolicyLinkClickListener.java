/*
 * Opens the online privacy policy from the short underlined link, which is shown when the full
 * link doesn't fit; it behaves like PrivacyPolicyClickListener.
 */
package com.wa.sdk.wa.user.widget;

import android.content.Context;
import android.view.View;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.widget.PrivacyPolicyDialog;

/**
 * 查看隐私协议 的超链接
 */
final class PrivacyPolicyLinkClickListener implements View.OnClickListener {
    private LoginUi dialog;
    private Context context;

    PrivacyPolicyLinkClickListener(LoginUi dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        PrivacyPolicyDialog.show(context, context.getString(R.string.privacy_and_cookie_policy), "" + dialog.onlinePolicyUrl);
    }

}
