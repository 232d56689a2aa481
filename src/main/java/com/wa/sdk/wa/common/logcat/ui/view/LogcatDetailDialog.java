/*
 * Full-screen, centred dialog in its own theme that shows one block of detail text, with a close
 * button that cancels it.
 */
package com.wa.sdk.wa.common.logcat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.wa.sdk.wa.R;

public final class LogcatDetailDialog extends Dialog {
    private TextView detailText;

    public LogcatDetailDialog(Context context) {
        // The only public constructor, so every instance gets the detail dialog theme.
        this(context, R.style.WADetailDialogTheme);
    }

    private LogcatDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.wa_sdk_layout_detail_dialog);
        // Window params are set after setContentView, so the dialog fills the screen instead of
        // wrapping its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        detailText = findViewById(R.id.wa_sdk_tv_detail_text);
        findViewById(R.id.wa_sdk_detail_close).setOnClickListener(new CloseClickListener(this));
    }

    public final void setDetailText(CharSequence charSequence) {
        // Replaces any earlier text in the view found in the constructor.
        detailText.setText(charSequence);
    }
}
