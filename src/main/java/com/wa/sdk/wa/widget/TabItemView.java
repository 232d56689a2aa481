package com.wa.sdk.wa.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the tab indicator views; subclasses inflate their content into it.
 */
public class TabItemView extends FrameLayout {

    /**
     * Only the Context constructor exists, so this view cannot be inflated from XML.
     */
    public TabItemView(Context context) {
        super(context);
    }
}
