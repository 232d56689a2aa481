/*
 * Runs the online-parameter fetch on a background thread and reports the outcome through an
 * optional WACallback. doInBackground returns whatever fetchOnlineParameters yields, and
 * onPostExecute treats that as a WAParameterResult. For code 200 it calls onSuccess and then
 * flushes pending purchase logs; for any other code it calls onError. A cancelled task reports
 * onCancel instead, and a null callback is skipped on every path.
 */
package com.wa.sdk.wa.core;

import android.os.AsyncTask;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.pay.PurchaseLogger;

final class ParameterLoadTask extends AsyncTask {
    private WASdkOnlineParameter parameter;
    private WACallback callback;

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // After cancellation onCancelled does the reporting, so the result is dropped here.
        if (!isCancelled()) {
            final WAParameterResult baseResult = (WAParameterResult) result;
            switch (baseResult.getCode()){
                case 200:
                    if(callback != null) {
                        callback.onSuccess(baseResult.getCode(), baseResult.getMessage(), baseResult);
                    }
                    // Pending purchase logs are flushed only after a code-200 load, once the
                    // callback has returned.
                    PurchaseLogger.getInstance().flushPending();
                    break;
                default:
                    if(callback != null) {
                        callback.onError(baseResult.getCode(), baseResult.getMessage(), baseResult, null);
                    }
                    break;
            }
        }
    }

    public ParameterLoadTask(WASdkOnlineParameter parameter, WACallback callback) {
        this.parameter = parameter;
        this.callback = callback;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        if(callback != null) {
            callback.onCancel();
        }
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        return parameter.fetchOnlineParameters();
    }
}
