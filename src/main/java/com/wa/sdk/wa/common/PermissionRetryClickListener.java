/*
 * Return button of the rationale dialog. It repeats the system permission request for the same
 * permission and request code without touching the stored callback, so the answer goes through
 * PermissionHelper.onRequestPermissionsResult once more when the Activity forwards it.
 */
package com.wa.sdk.wa.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRetryClickListener implements DialogInterface.OnClickListener {

    private PermissionHelper helper = null;
    private Activity activity;
    private String permission;
    private int requestCode;

    PermissionRetryClickListener(PermissionHelper helper, Activity activity,
                                 String permission, int requestCode) {
        this.helper = helper;
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
    }

}
