/*
 * Runs the Facebook component's deferred app link fetch on the executor and passes itself to
 * DeferredLinkCallback, which reads the owner and context from it.
 */
package com.wa.sdk.wa.core;

import android.content.Context;

import com.wa.sdk.core.WAICore;

final class DeferredLinkTask implements Runnable{
    final CampaignHelper owner;
    private WAICore core;
    final Context context;

    DeferredLinkTask(CampaignHelper campaignHelper, WAICore facebookCore, Context context) {
        this.owner = campaignHelper;
        this.core = facebookCore;
        this.context = context;
    }

    @Override
    public final void run() {
        core.fetchDeferredAppLinkData(context, new DeferredLinkCallback(this));
    }
}
