/*
 * Settings button of the settings dialog. It ends the request by taking the stored callback and
 * calling onCancel instead of reporting a grant state, then opens this app's details screen in
 * system settings.
 */
package com.wa.sdk.wa.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAPermissionCallback;

final class PermissionSettingsClickListener implements DialogInterface.OnClickListener {

    private PermissionHelper helper = null;
    private int requestCode;
    private Activity activity;

    PermissionSettingsClickListener(PermissionHelper helper, int requestCode, Activity activity) {
        this.helper = helper;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WAPermissionCallback callback = helper.takeCallback(requestCode);
        if (null != callback) {
            callback.onCancel();
        }
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme plus the package name selects this app's own details page.
        intent.setData(Uri.parse("package:" + this.activity.getPackageName()));

        // Started for result with the ApplicationSettings request code, so the return from
        // settings reaches the Activity's onActivityResult under that code.
        this.activity.startActivityForResult(intent,
                WACallbackManagerImpl.RequestCodeOffset.ApplicationSettings.toRequestCode());
    }

}
