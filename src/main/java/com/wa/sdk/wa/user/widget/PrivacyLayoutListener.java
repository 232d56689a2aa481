/*
 * Chooses between the full privacy link and its short form after each layout pass. It measures the
 * full policy string with the link's own paint and text size and compares the result with the
 * view's laid-out width. If the text would not fit, the full link is hidden and the short one is
 * shown.
 */
package com.wa.sdk.wa.user.widget;

import android.text.TextPaint;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.wa.sdk.wa.R;

final class PrivacyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private LoginUi dialog;
    private PrivacyTextView policyText;
    private TextView shortPolicyView;

    PrivacyLayoutListener(LoginUi dialog, PrivacyTextView policyText, TextView shortPolicyView) {
        this.dialog = dialog;
        this.policyText = policyText;
        this.shortPolicyView = shortPolicyView;
    }

    @Override
    public void onGlobalLayout() {
        TextPaint paint = policyText.getPaint();
        paint.setTextSize(policyText.getTextSize());
        String policyStr = dialog.getActivity().getResources().getText(R.string.privacy_and_cookie_policy).toString();
        int len = (int) paint.measureText(policyStr);
        int w = policyText.getWidth();

        // The width is 0 before the first real layout, so the switch waits until the view has been
        // measured.
        if (w != 0) {
            // Example: 320 px of text in a 280 px view switches to the short link.
            if (len > w) {
                policyText.setVisibility(View.GONE);
                shortPolicyView.setVisibility(View.VISIBLE);
            } else {
                policyText.setVisibility(View.VISIBLE);
                shortPolicyView.setVisibility(View.GONE);
            }
        }
    }
}
