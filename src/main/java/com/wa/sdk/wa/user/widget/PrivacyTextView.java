/*
 * Plain TextView subclass with the three standard constructors, so the layout can inflate it;
 * LoginUi looks up tv_privacy as this type, and PrivacyLayoutListener measures it.
 */
package com.wa.sdk.wa.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 查看隐私协议 TextView
 */
public class PrivacyTextView extends TextView {
    public PrivacyTextView(Context context) {
        super(context);
    }

    public PrivacyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
