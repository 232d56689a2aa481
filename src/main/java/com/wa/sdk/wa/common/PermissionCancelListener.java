/*
 * Cancel handler for the settings dialog. It takes the stored callback for the request code, so
 * later handlers find none, and reports the permissions with the grant state of the first result.
 * PermissionHelper creates it only after a denial, so the reported value is false.
 */
package com.wa.sdk.wa.common;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.wa.sdk.common.model.WAPermissionCallback;

final class PermissionCancelListener implements DialogInterface.OnCancelListener {

    private PermissionHelper helper = null;
    private int requestCode;
    private int [] grantResults;
    private String [] permissions;

    PermissionCancelListener(PermissionHelper helper, int requestCode,
                             int[] grantResults, String[] permissions) {
        this.helper = helper;
        this.requestCode = requestCode;
        this.grantResults = grantResults;
        this.permissions = permissions;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        WAPermissionCallback callback = helper.takeCallback(requestCode);
        if (null != callback) {
            callback.onRequestPermissionResult(permissions,
                    new boolean[] { (PackageManager.PERMISSION_GRANTED == this.grantResults[0]) });
        }
    }

}
