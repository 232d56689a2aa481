package com.wa.sdk.wa.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with an optional left icon button and a centred title, built in code; the layout that
 * holds it gives its size and background.
 */
public class TitleBar extends RelativeLayout {

    private ImageButton leftButton;
    private TextView titleView;

    /**
     * Takes attrs so it can be inflated from XML. The attrs go only to the super constructor.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftButton = new ImageButton(context);
        leftButton.setBackgroundColor(Color.TRANSPARENT);
        // Hidden until setLeftButton is called. The title is centred in the parent, not beside the
        // button, so it does not shift when the button appears.
        leftButton.setVisibility(GONE);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        buttonParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftButton, buttonParams);

        titleView = new TextView(context);
        // Given in sp, so the size follows the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
    }

    public void setLeftButton(int drawableRes, OnClickListener listener) {
        leftButton.setImageResource(drawableRes);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(VISIBLE);
    }

    /**
     * @param colorRes colour resource id, not a colour value
     */
    public void setTitleTextColor(int colorRes) {
        titleView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setTitleText(int stringRes) {
        titleView.setText(stringRes);
    }
}
