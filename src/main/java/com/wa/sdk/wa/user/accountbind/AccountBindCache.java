package com.wa.sdk.wa.user.accountbind;

import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.LoginManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * account bind cache object
 */
public final class AccountBindCache {

    /**
     * request query bound account retry count
     */
    int retryCount = 0;

    /**
     * Query bound account from server
     */
    public void queryBoundAccounts() {
    	
    	// Account binding disabled, no need to query bound accounts
        if (WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() == 0) {
            // An enable flag of 0 turns binding off, so no request is made and the session's bound
            // accounts stay as they are.
            return;
        }
        // Request query bind account data
        WAUserProxy.queryBoundAccount(new BoundAccountCallback(this));
    }

    /**
     * Save query bound account data
     *
     * @param userdata bound accounts data
     */
    public static void saveBoundAccounts(Map userdata) {
    	
    	// No bound accounts
        if (null == userdata || userdata.isEmpty()) {
        	// Null or empty data clears the session's bound accounts instead of saving an empty
        	// list.
        	LoginManager.getInstance().getLoginSession().resetBoundAccount();
        	return;
        }
        // Bound accounts
        List boundAccounts = new ArrayList();
        // Only the map values are kept; keys are dropped, and list order follows the map's
        // iteration order.
        Collection userCollection = userdata.values();
        Iterator iterator = userCollection.iterator();
        while (iterator.hasNext()) {
        	Object account = iterator.next();
            // Every value must be a WAAccount, or the cast throws.
            boundAccounts.add((WAAccount)account);
        }

        LoginManager.getInstance().getLoginSession().saveBoundAccount(boundAccounts);
    }
}
