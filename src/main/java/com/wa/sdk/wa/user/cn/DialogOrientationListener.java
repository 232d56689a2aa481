/*
 * Relays rotation to LoginSuccessDialog only when the configuration orientation differs from the
 * last value seen. Repeated sensor callbacks within one orientation therefore cause a single
 * relayout per change, starting from the orientation read at construction.
 */
package com.wa.sdk.wa.user.cn;

import android.content.Context;
import android.view.OrientationEventListener;

final class DialogOrientationListener extends OrientationEventListener {

    private int orientation;
    private LoginSuccessDialog dialog;

    DialogOrientationListener(LoginSuccessDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
        orientation = dialog.getContext().getResources().getConfiguration().orientation;
    }

    @Override
    public final void onOrientationChanged(int degrees) {
        if (orientation == dialog.getContext().getResources().getConfiguration().orientation) {
            return;
        }

        orientation = dialog.getContext().getResources().getConfiguration().orientation;
        dialog.applyLayoutForOrientation(orientation);
    }
}
