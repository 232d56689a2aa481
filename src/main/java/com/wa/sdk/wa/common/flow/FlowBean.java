/*
 * Holds one floating button's view together with the window manager and layout params that place
 * it over an activity; show adds the view to that window and hide removes it again.
 */
package com.wa.sdk.wa.common.flow;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;

public final class FlowBean {
	public WindowManager windowManager;
	public WindowManager.LayoutParams layoutParams;
	public Activity activity;
	public View view;

	public FlowBean() {
		
	}
	
	public final void show() {
		// Unless all three are set, nothing is added and only an error is logged.
		if (windowManager == null || layoutParams == null || view == null) {
			LogUtil.e(SdkConstants.TAG, "FlowBean--Logcat Uninitialized");
			return;
		}
		
		try {
			windowManager.addView(view, layoutParams);
		} catch (Exception e) {
			LogUtil.e(SdkConstants.TAG, "FlowBean--" + LogUtil.getStackTrace(e));
		}
	}
	
	public final void hide() {
		try {
			if (windowManager != null && view != null) {
				windowManager.removeViewImmediate(view);
			}
		} catch (Exception ignore) { }
	}
}
