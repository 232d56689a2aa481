/*
 * Receives the billing helper's setup outcome and stores it in the owner's setupDone flag, which
 * purchase checks. It then sends success or a mapped error code to the caller's callback. A later
 * service disconnect clears the flag, so the next purchase runs initialization again.
 */
package com.wa.sdk.gg.pay;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.gg.GGConstants;
import com.wa.sdk.gg.pay.billing.BillingResult;
import com.wa.sdk.gg.pay.billing.IabSetupListener;

class SetupCallback implements IabSetupListener {

    final GoogleIab owner;
    final WACallback callback;

    SetupCallback(GoogleIab owner, WACallback callback){
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onIabSetupFinished(BillingResult result) {
        LogUtil.d(GGConstants.GoogleLogTags, "WAGoogleIab-onIabSetupFinished:" + result.getResponse() + "-" + result.getMessage());
        // setupDone is written even when callback is null, so an initialization with no callback
        // still lets later purchases go ahead.
        owner.setupDone = result.isSuccess();
        if (callback != null) {
            if (owner.setupDone) {
                callback.onSuccess(200, "Google billing initialized success", null);
                PayTracker.track("Initialize", "Google billing initialized success");
            } else {
                // map the billing response to an SDK error code
                int code;
                // The listed billing responses become distinct negative SDK codes, for example
                // response 4 gives -503, and any other failing response falls back to 400.
                switch (result.getResponse()){
                    case 1:
                        code = -100;
                        break;
                    case 3:
                        code = -502;
                        break;
                    case 4:
                        code = -503;
                        break;
                    case 5:
                        code = -504;
                        break;
                    case 7:
                        code = -505;
                        break;
                    case 8:
                        code = -506;
                        break;
                    default:
                        code = 400;
                }
                PayTracker.track("Initialize", "Google billing initialize failed: " + result.getMessage());
                callback.onError(code, result.getMessage(), null, null);
            }
        }
    }

    @Override
    public void onIabServiceDisconnected() {
        // Clearing the flag makes GoogleIab.purchase call initialize before its next attempt.
        owner.setupDone = false;
        if (callback != null) {
            callback.onError(-501, "Google billing service disconnected.", null, null);
        }
        // Tracked whether or not a callback was supplied.
        PayTracker.track("Initialize", "Google billing service disconnected.");
    }

}
