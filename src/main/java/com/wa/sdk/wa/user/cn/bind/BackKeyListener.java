/*
 * Returns true for back-key events, consuming them so the real-name view cannot be left by back;
 * other keys pass on.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
	private RealNameAuthFragment fragment;

	BackKeyListener(RealNameAuthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			return true;
		}
		return false;
	}

}
