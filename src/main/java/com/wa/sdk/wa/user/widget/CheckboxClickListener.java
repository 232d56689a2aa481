/*
 * Lets a tap anywhere on the checkbox row toggle the checkbox, so its change listener runs as it
 * would for a direct tap.
 */
package com.wa.sdk.wa.user.widget;

import android.view.View;

final class CheckboxClickListener implements View.OnClickListener {
    private LoginUi dialog;

    CheckboxClickListener(LoginUi dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.privacyCheckBox.performClick();
    }
}
