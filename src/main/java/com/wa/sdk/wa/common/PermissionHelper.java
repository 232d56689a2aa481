/*
 * Runs single-permission requests and ties each one to a caller callback through its request code.
 * A request reports true at once when the permission is granted. Otherwise the callback is stored,
 * the optional dialog flag and messages are saved per permission, and the system prompt is shown.
 * The Activity must pass the outcome to onRequestPermissionsResult, which reports the result or
 * shows a settings or rationale dialog whose listeners later take the callback. Codes are per
 * permission, so a second request for the same permission, or for any two unlisted permissions,
 * replaces the pending callback.
 */
package com.wa.sdk.wa.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.WindowManager;

import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper for permissions check
 */

public class PermissionHelper {

    private static PermissionHelper instance = null;

    /**
     * Pending callbacks keyed by request code; each is removed when taken, so it fires at most
     * once.
     */
    private final Map callbacks = new HashMap();
    /**
     * Per-permission flags and messages are never cleared, so a later plain requestPermission for
     * the same permission still follows the dialog settings of the last
     * requestPermissionWithMessages.
     */
    private final Map dialogEnabled = new HashMap();
    /**
     * An empty string stands for no message, and an empty message skips its dialog.
     */
    private final Map rationaleMessages = new HashMap();
    private final Map settingsMessages = new HashMap();

    private PermissionHelper() {}

    public static PermissionHelper getInstance() {
        synchronized (PermissionHelper.class) {
            if (null == instance) {
                instance = new PermissionHelper();
            }
        }
        return instance;
    }

    private static boolean hasPermission(Activity activity, String permission) {
        return (PackageManager.PERMISSION_GRANTED ==
                ActivityCompat.checkSelfPermission(activity, permission));
    }

    public final void requestPermission(Activity activity, String permission,
                                        WAPermissionCallback callback) {
        if (hasPermission(activity, permission)) {
            if (null != callback) {
                callback.onRequestPermissionResult(new String[] { permission }, new boolean[] { true });
            }
            return;
        }

        // The code comes from the permission name; for example, GET_ACCOUNTS gives 101.
        int requestCode = getRequestCode(permission);
        saveCallback(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
    }

    public final void requestPermissionWithMessages(Activity activity, String permission,
                                                    boolean dialogEnabled,
                                                    String rationale, String settings,
                                                    WAPermissionCallback callback) {
        if (hasPermission(activity, permission)) {
            if (null != callback) {
                callback.onRequestPermissionResult(new String[] { permission }, new boolean[] { true });
            }
            return;
        }

        // From CommonFactory, showTips, tipTitle and tipMsg arrive here as dialogEnabled,
        // rationale and settings; null or empty texts are saved as empty strings.
        this.dialogEnabled.put(permission, dialogEnabled);
        rationaleMessages.put(permission, StringUtil.isEmpty(rationale) ? "" : rationale);
        settingsMessages.put(permission, StringUtil.isEmpty(settings) ? "" : settings);
        int requestCode = getRequestCode(permission);
        saveCallback(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
    }

    /**
     * Returns false for empty input, for more than one result and while the rationale dialog is
     * open; returns true once the callback has been answered or the settings dialog is shown.
     */
    public final boolean onRequestPermissionsResult(Activity activity, int requestCode,
                                                    String[] permissions, int[] grantResults) {
        if (null == permissions || permissions.length <= 0 ||
                null == grantResults || grantResults.length <= 0) {
            return false;
        }

        if (permissions.length == 1 && grantResults.length == 1) {
            if (PackageManager.PERMISSION_DENIED == grantResults[0]) {
                String permission = permissions[0];
                // A permission never requested with messages, or with the flag off, is reported as
                // denied without a dialog.
                if (this.dialogEnabled.containsKey(permission) &&
                        (Boolean) this.dialogEnabled.get(permission)) {
                    // When the system would not show a rationale, the user is pointed to the
                    // settings screen; otherwise a rationale dialog offers to ask again.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                            activity, permission);
                    String message = "";
                    // Fallback label used for %s when the app info is missing.
                    String app = "App";
                    ApplicationInfo appInfo = activity.getApplicationInfo();
                    if (null != appInfo) {
                        app = appInfo.loadLabel(activity.getPackageManager()).toString();
                    }
                    if (!showRationale) {
                        String settings = (String) this.settingsMessages.get(permission);
                        if (!StringUtil.isEmpty(settings)) {
                            message = settings;
                        }
                        // Without a settings message no dialog is shown and the denial is reported
                        // at once.
                        if (StringUtil.isEmpty(message)) {
                            WAPermissionCallback callback = takeCallback(requestCode);
                            if (null != callback) {
                                callback.onRequestPermissionResult(permissions, new boolean[] { false });
                            }
                            return true;
                        }
                        PermissionCancelListener cancelListener = new PermissionCancelListener(
                                this, requestCode, grantResults, permissions);
                        // %s is filled with the app label; for example, "%s needs storage" with
                        // label Demo gives "Demo needs storage".
                        if (message.contains("%s")) {
                            message = String.format(message, app);
                        }
                        // The settings button hands the callback a cancel and opens the app
                        // details screen. Touching outside cancels the dialog and reports the
                        // denial through PermissionCancelListener.
                        AlertDialog settingsAlert =
                                new AlertDialog.Builder(activity, R.style.BottomFillDialog).setMessage(message)
                                        .setPositiveButton(R.string.wa_sdk_permission_settings,
                                                new PermissionSettingsClickListener(this, requestCode, activity))
                                        .create();
                        settingsAlert.show();
                        settingsAlert.setCanceledOnTouchOutside(true);
                        settingsAlert.setOnCancelListener(cancelListener);
                        // The shown dialog's window is stretched to full width and anchored at the
                        // bottom.
                        WindowManager.LayoutParams lp = settingsAlert.getWindow().getAttributes();
                        lp.width  = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.BOTTOM;
                        settingsAlert.getWindow().setAttributes(lp);
                        return true;
                    } else {
                        String rationale = (String) this.rationaleMessages.get(permission);
                        if (!StringUtil.isEmpty(rationale)) {
                            message = rationale;
                        }
                        if (StringUtil.isEmpty(message)) {
                            WAPermissionCallback callback = takeCallback(requestCode);
                            if (null != callback) {
                                callback.onRequestPermissionResult(permissions, new boolean[] { false });
                            }
                            return true;
                        }
                        String permissionItem = permissions[0];
                        if (message.contains("%s")) {
                            message = String.format(message, app);
                        }

                        // The return button and a cancel both ask the system again with the same
                        // code, so the result re-enters this method with the callback still
                        // stored; the confirm button reports the denial.
                        AlertDialog rationaleAlert =
                                new AlertDialog.Builder(activity).setMessage(message)
                                        .setNegativeButton(R.string.wa_sdk_permission_return,
                                                new PermissionRetryClickListener(this, activity, permissionItem, requestCode))
                                        .setPositiveButton(R.string.wa_sdk_permission_confirm,
                                                new PermissionDenyClickListener(this, requestCode, permissionItem))
                                        .setOnCancelListener(new PermissionRetryCancelListener(this, activity, permissionItem, requestCode))
                                        .create();
                        // A touch outside does not dismiss the dialog, but a cancel such as the
                        // back key still triggers the retry listener.
                        rationaleAlert.setCanceledOnTouchOutside(false);
                        rationaleAlert.show();
                        return false;
                    }
                } else {
                    WAPermissionCallback callback = takeCallback(requestCode);
                    if (null != callback) {
                        callback.onRequestPermissionResult(permissions, new boolean[] { false });
                    }
                    return true;
                }
            } else {
                // Reports true only for PERMISSION_GRANTED.
                WAPermissionCallback callback = takeCallback(requestCode);
                if (null != callback) {
                    callback.onRequestPermissionResult(permissions,
                            new boolean[] { PackageManager.PERMISSION_GRANTED == grantResults[0] });
                }
                return true;
            }
        } else {
            // Multi-permission results are not handled and end the request with onCancel.
            WAPermissionCallback callback = takeCallback(requestCode);
            if (null != callback) {
                callback.onCancel();
            }
            return false;
        }
    }

    /**
     * Replaces any callback already stored under the same code.
     */
    private void saveCallback(int requestCode, WAPermissionCallback callback) {
        synchronized (callbacks) {
            callbacks.put(requestCode, callback);
        }
    }

    /**
     * Removes and returns the callback, or null when none is pending, so the listeners and result
     * handling never answer the same stored callback twice.
     */
    WAPermissionCallback takeCallback(int requestCode) {
        synchronized (callbacks) {
            WAPermissionCallback callback = null;
            if (callbacks.containsKey(requestCode)) {
                callback = (WAPermissionCallback) callbacks.get(requestCode);
                callbacks.remove(requestCode);
            }
            return callback;
        }
    }

    /**
     * Maps known permissions to fixed codes: READ_PHONE_STATE gives 104, READ_EXTERNAL_STORAGE
     * gives 102, and any other name gives 105.
     */
    private static int getRequestCode(String permission) {
        if (Manifest.permission.GET_ACCOUNTS.equals(permission)) {
            return PermissionCode.PermissionGetAccounts.getCode();
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return PermissionCode.PermissionReadPhoneState.getCode();
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return PermissionCode.PermissionWriteExternalStorage.getCode();
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return PermissionCode.PermissionReadExternalStorage.getCode();
        } else {
            return PermissionCode.PermissionDefault.getCode();
        }
    }

}
