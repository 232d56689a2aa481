/*
 * Keeps the login dialog's agreed flag and its saved preference in step with the privacy checkbox.
 */
package com.wa.sdk.wa.user.widget;

import android.widget.CompoundButton;

/**
 * 隐私协议 同意 复选框
 */
final class AgreeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private LoginUi dialog;

    AgreeCheckedListener(LoginUi dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.agreed = isChecked;
        // LoginUi's constructor reads this same key back, defaulting to true.
        dialog.prefs.saveBoolean("agree_privacy_and_cookie_policy_time", isChecked);
    }
}
