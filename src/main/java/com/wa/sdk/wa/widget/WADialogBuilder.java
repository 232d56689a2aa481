package com.wa.sdk.wa.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert dialog builder of the SDK pages.
 */
public class WADialogBuilder extends AlertDialog.Builder {

    public WADialogBuilder(Context context) {
        // Keeps the AlertDialog.Builder defaults: cancelable, with no cancel listener.
        super(context);
    }

    /**
     * @param listener called on every cancel, including dialog.cancel() from a button listener
     */
    public WADialogBuilder(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
        super(context);
        setCancelable(cancelable);
        setOnCancelListener(listener);
    }
}
