/*
 * Adapts the online-parameter callback into the update-link callback. On success it passes on only
 * the CPS download URL taken from the WAParameterResult, cancel passes straight through, and
 * errors keep code, message and throwable but drop processData. Each event is ignored when no
 * callback was given.
 */
package com.wa.sdk.wa.common;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.core.model.WAParameterResult;

final class CpsDownloadCallback implements WACallback {

    private CommonFactory factory;
    private WACallback callback;

    CpsDownloadCallback(CommonFactory factory, WACallback callback) {
        this.factory = factory;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(int requestCode, String message, Object object) {
        WAParameterResult result = (WAParameterResult) object;

        if (null != callback) {
            callback.onSuccess(requestCode, message, result.getCpsDownloadUrl());
        }
    }

    @Override
    public final void onCancel() {
        if (null != callback) {
            callback.onCancel();
        }
    }

    @Override
    public final void onError(int errorCode, String errorMsg, Object processData,
                        Throwable throwable) {
        if (null != callback) {
            callback.onError(errorCode, errorMsg, null, throwable);
        }
    }

}
