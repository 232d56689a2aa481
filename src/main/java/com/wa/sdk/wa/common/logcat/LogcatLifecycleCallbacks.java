/*
 * Keeps the owner's map of live activities, and their floating buttons, in step with the activity
 * lifecycle. An activity is recorded when it starts, and it is forgotten and loses its button when
 * it is destroyed.
 */
package com.wa.sdk.wa.common.logcat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class LogcatLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	private WALogcat owner;
	
	LogcatLifecycleCallbacks(WALogcat owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public final void onActivityStarted(Activity activity) {
		if (null != activity) {
			// The key is the class name plus hashCode. A restart puts the same key again, and
			// addFlow skips an activity that already has a button.
			String key = activity.getClass().getName() + activity.hashCode();
			owner.activities.put(key, activity);
		}
		
		if (owner.flowVisible) {
			owner.addFlow(activity);
		}
	}

	@Override
	public final void onActivityResumed(Activity activity) {

	}

	@Override
	public final void onActivityPaused(Activity activity) {

	}

	@Override
	public final void onActivityStopped(Activity activity) {
		
	}

	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public final void onActivityDestroyed(Activity activity) {
		if (null != activity) {
			String key = activity.getClass().getName() + activity.hashCode();
			owner.activities.remove(key);
		}
		
		owner.removeFlow(activity);
	}
}
