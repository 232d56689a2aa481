/*
 * Cancel handler of the rationale dialog, such as the back key. It asks the system again for the
 * same permission under the same request code and leaves the stored callback in place. The new
 * result can then be answered when the Activity forwards it to
 * PermissionHelper.onRequestPermissionsResult.
 */
package com.wa.sdk.wa.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRetryCancelListener implements DialogInterface.OnCancelListener {

    private PermissionHelper helper = null;
    private Activity activity;
    private String permission;
    private int requestCode;

    PermissionRetryCancelListener(PermissionHelper helper, Activity activity,
                                  String permission, int requestCode) {
        this.helper = helper;
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
    }

}
