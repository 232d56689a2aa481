/*
 * Confirm button of the rationale dialog. It accepts the denial by taking the stored callback for
 * the request code and reporting the single permission as not granted. A callback already taken
 * elsewhere is not called again.
 */
package com.wa.sdk.wa.common;

import android.content.DialogInterface;

import com.wa.sdk.common.model.WAPermissionCallback;

final class PermissionDenyClickListener implements DialogInterface.OnClickListener {

    private PermissionHelper helper = null;
    private int requestCode;
    private String permission;

    PermissionDenyClickListener(PermissionHelper helper, int requestCode, String permission) {
        this.helper = helper;
        this.requestCode = requestCode;
        this.permission = permission;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WAPermissionCallback callback = helper.takeCallback(requestCode);
        if (null != callback) {
            callback.onRequestPermissionResult(new String[] { permission }, new boolean[] { false });
        }
    }

}
