/*
 * Handles decline on the privacy panel by leaving the checkbox unticked and showing the login
 * list.
 */
package com.wa.sdk.wa.user.widget;

import android.view.View;

/**
 * 隐私协议框 拒绝
 */
final class DeclineClickListener implements View.OnClickListener {
    private LoginUi dialog;

    DeclineClickListener(LoginUi dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.backButton.setVisibility(View.VISIBLE);
        // Clears agreed via AgreeCheckedListener, so platform taps only show a toast until the box
        // is ticked.
        dialog.privacyCheckBox.setChecked(false);
        dialog.privacyLayout.setVisibility(View.GONE);
        dialog.loginLayout.setVisibility(View.VISIBLE);
    }
}
