/*
 * Receives the bound-account query outcome for an AccountBindCache. On success it stores the
 * returned accounts in the login session, and on failure it issues the query again.
 */
package com.wa.sdk.wa.user.accountbind;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.user.LoginManager;

import java.util.List;

/**
 * query bound account callback data object
 */
final class BoundAccountCallback implements WACallback {
	private AccountBindCache cache;

	BoundAccountCallback(AccountBindCache cache) {
		this.cache = cache;
	}

	@Override
	public void onSuccess(int code, String message, Object data) {
		WAAccountResult result = (WAAccountResult) data;

		LogUtil.d(SdkConstants.TAG, "WAAccountBindCacheManager-queryBoundAccount-onSuccess");
		List<WAAccount> boundAccounts = result.getAccounts();

		LoginManager.getInstance().getLoginSession().saveBoundAccount(boundAccounts);
	}

	@Override
	public void onError(int code, String message, Object data, Throwable throwable) {
		// retryCount lives on the shared cache and starts at 0. Failures at counts 0 through 3
		// each trigger a new query, so at most four retries follow the first failure.
		if (cache.retryCount <= 3) {
			cache.queryBoundAccounts();
			cache.retryCount++;
		}
	}

	@Override
	public void onCancel() {

	}
}
