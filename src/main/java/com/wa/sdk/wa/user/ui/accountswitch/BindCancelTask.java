/*
 * Finishes a cancelled bind on the UI thread. It re-enables the row button according to the online
 * bind flag, closes the loading dialog, and reports a result with code -100 that carries only the
 * code and message.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WAAccountManager;

final class BindCancelTask implements Runnable {
	
	private BindAccountCallback callback;
	
	BindCancelTask(BindAccountCallback callback) {
		
		this.callback = callback;
	}

	@Override
	public void run() {
        callback.button.setEnabled(WASdkOnlineParameter.getInstance()
                .getClientParameter().getEnableBindAccount() == 1);
        callback.fragment.dismissLoadingDialog();
        WABindResult result = new WABindResult();
        result.setCode(-100);
        result.setMessage("Bind canceled");
        WAAccountManager.getInstance().notifyBoundAccountChanged(
        		true, result);
    }
}
