/*
 * Records the auto-scroll toggle for the fragment's list type in WALogcat, so LogFragment reads
 * the same choice when it builds its view again. Turning the toggle on also scrolls at once by
 * selecting the position equal to the adapter's count, one past the last row. Types other than 1
 * and 2 store nothing but still scroll.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.widget.CompoundButton;

import com.wa.sdk.wa.common.logcat.WALogcat;

final class AutoScrollCheckListener implements CompoundButton.OnCheckedChangeListener {

    private LogFragment fragment;

    AutoScrollCheckListener(final LogFragment fragment) {
        this.fragment = fragment;
    }

    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        switch (fragment.type) {
            case 1:
                WALogcat.getInstance().setLogAutoScroll(isChecked);
                break;
            case 2:
                WALogcat.getInstance().setEventAutoScroll(isChecked);
                break;
        }

        if (isChecked) {
            fragment.listView.setSelection(fragment.adapter.getCount());
        }
    }
}
