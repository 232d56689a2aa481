/*
 * Eagerly created singleton that gates entry to the user center. openUserCenter checks the online
 * switch, then the login state, and starts CreateWingaAccountTask only if both pass.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAUserCenterResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

/**
 * 账号中心辅助类
 */
public final class UserCenter {

	private static UserCenter instance = new UserCenter();

	private UserCenter() {
	}

	public static UserCenter getInstance() {
		return instance;
	}

	/***
	 * 进入 账号中心 页面
	 * @param callback 回调
	 */
	public final void openUserCenter(WACallback callback) {
		// Status 0 means closed. It is checked before login, so a closed center reports 4059 even
		// to logged-out users.
		if(WASdkOnlineParameter.getInstance().getClientParameter().getUserCenterStatus() == 0){
			WAUserCenterResult result = new WAUserCenterResult(4059, "User center close");
			if (callback != null) {
				callback.onError(result.getCode(), result.getMessage(), result, null);
			}
			return;
		}

        if(!WASdkProperties.getInstance().isLogin()){
            WAUserCenterResult result = new WAUserCenterResult(-202, "Not login yet");
            if (callback != null) {
                callback.onError(result.getCode(), result.getMessage(), result, null);
            }
            return;
        }

        new CreateWingaAccountTask(UserCenter.this, callback).execute();
	}
}
