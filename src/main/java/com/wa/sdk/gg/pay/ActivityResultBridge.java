/*
 * Hands activity results to GoogleIab's billing helper under GoogleIab's request code, and reports
 * them as unhandled while no helper exists.
 */
package com.wa.sdk.gg.pay;

import android.content.Intent;

import com.wa.sdk.common.model.WACallbackManagerImpl;

class ActivityResultBridge implements WACallbackManagerImpl.Callback {

    final GoogleIab owner;

    ActivityResultBridge(GoogleIab owner){
        this.owner = owner;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        return owner.billingHelper != null && owner.billingHelper.handleActivityResult(GoogleIab.requestCode, resultCode, data);
    }

}
