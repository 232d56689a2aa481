/*
 * Receives the result of the Facebook deferred app link fetch started by DeferredLinkTask. A
 * non-empty link becomes a fresh FACEBOOK report at retry count 0. An empty link, a cancellation
 * or an error only clears the FACEBOOK in-progress flag, so a later checkCampaigns can fetch
 * again.
 */
package com.wa.sdk.wa.core;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.SdkConstants;

import java.util.Map;

final class DeferredLinkCallback implements WACallback {
    private DeferredLinkTask task;

    DeferredLinkCallback(DeferredLinkTask deferredLinkTask) {
        this.task = deferredLinkTask;
    }

    @Override
    public final void onSuccess(int code, String message, Object value) {
        // A null or empty value is treated as no link.
        String deeplink = (String)value;
        if (StringUtil.isEmpty(deeplink)) {
            deeplink = "";
        }
        LogUtil.i(SdkConstants.TAG, "WACampaignHelper--App link url: " + deeplink);
        if (StringUtil.isEmpty(deeplink)) {
            task.owner.markDone(CampaignType.FACEBOOK);
        } else  {
            Map params = task.owner.buildReportParams(
                task.context, CampaignType.FACEBOOK, deeplink);
            task.owner.scheduleReport(
                task.context, CampaignType.FACEBOOK, 0, params);
        }
    }

    @Override
    public final void onCancel() {
        task.owner.markDone(CampaignType.FACEBOOK);
    }

    @Override
    public final void onError(int code, String message, Object value, Throwable throwable) {
        task.owner.markDone(CampaignType.FACEBOOK);
        LogUtil.i(SdkConstants.TAG, "WACampaignHelper--Get facebook deep link error: " + message);
    }
}
