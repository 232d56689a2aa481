package com.wa.sdk.wa.common;

import android.os.Handler;
import android.os.Message;

/**
 * Retries a cached invite on the handler's thread when a message with what == 1 arrives.
 */
final class InviteRetryHandler extends Handler {

    /**
     * Handler() with no Looper binds to the looper of the thread that creates this object, so
     * retries run there.
     */
    InviteRetryHandler(InviteRewardCache manager) {
        this.manager = manager;
    }

    private InviteRewardCache manager;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any other what value are ignored.
        switch (msg.what) {
            case 1:
                // msg.obj must be the config key as a String; the JSON comes from the cache, and
                // "" is passed on if the key is missing.
                String key = (String) msg.obj;
                String json = manager.cache.getString(key, "");
                manager.retryInvite(key, json);
                break;
            default:
                break;
        }
    }
}
