/*
 * A lazily created singleton records the activity passed to setCurrentActivity.
 */
package com.wa.sdk.common;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity most recently resumed, without holding it alive.
 */
public final class WAActivityManager {

    private static WAActivityManager instance;

    private WeakReference<Activity> currentActivity;

    private WAActivityManager() {
    }

    /**
     * Synchronized so that two threads calling this first at the same time still create only one
     * instance.
     */
    public static synchronized WAActivityManager getInstance() {
        if (instance == null) {
            instance = new WAActivityManager();
        }
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        // Each call replaces the previous reference, and once the activity is collected the
        // reference yields null.
        currentActivity = new WeakReference<Activity>(activity);
    }
}
