package com.wa.sdk.apw;

import android.app.Activity;

/**
 * Internal app wall module interface.
 */
public abstract class WAIApw {

    /**
     * Subclasses show and hide the entry icon on the given activity.
     */
    public abstract void showEntryFlowIcon(Activity activity);

    public abstract void hideEntryFlowIcon(Activity activity);
}
