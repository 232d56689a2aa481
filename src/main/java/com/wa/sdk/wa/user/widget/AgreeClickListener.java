/*
 * Handles agreement on the privacy panel by swapping it for the login list, with the back button
 * restored.
 */
package com.wa.sdk.wa.user.widget;

import android.view.View;

/**
 * 隐私协议框 同意
 */
final class AgreeClickListener implements View.OnClickListener {
    private LoginUi dialog;

    AgreeClickListener(LoginUi dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.backButton.setVisibility(View.VISIBLE);
        // Ticking fires AgreeCheckedListener, which records agreement.
        dialog.privacyCheckBox.setChecked(true);
        dialog.privacyLayout.setVisibility(View.GONE);
        dialog.loginLayout.setVisibility(View.VISIBLE);
    }
}
