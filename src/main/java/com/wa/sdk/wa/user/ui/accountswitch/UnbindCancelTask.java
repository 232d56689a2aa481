/*
 * Finishes a cancelled unbind on the UI thread. It re-enables the row button according to the
 * online unbind flag, closes the loading dialog, and reports code -100 in the shared result, which
 * still carries the platform and user id set by unbindAccount.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WAAccountManager;

final class UnbindCancelTask implements Runnable {
	
	private UnbindAccountCallback callback;
	
	UnbindCancelTask(UnbindAccountCallback callback) {
		
		this.callback = callback;
	}

	@Override
	public void run() {
        callback.button.setEnabled(WASdkOnlineParameter.getInstance()
                .getClientParameter().getEnableUnbindAccount() == 1);
        callback.fragment.dismissLoadingDialog();
        callback.result.setCode(-100);
        callback.result.setMessage("Unbind canceled");
        WAAccountManager.getInstance().notifyBoundAccountChanged(
        		false, callback.result);
    }
}
