package com.wa.sdk.common.model;

/**
 * Result of a permission request. grantResults[i] is true when permissions[i] was granted.
 */
public interface WAPermissionCallback {

    /**
     * grantResults holds booleans, not the int codes the framework passes to
     * onRequestPermissionsResult.
     */
    void onRequestPermissionResult(String[] permissions, boolean[] grantResults);

    void onCancel();
}
