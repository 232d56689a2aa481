/*
 * Singleton entry point for account work: opening the account screens, binding and unbinding
 * platform accounts, listing bound accounts, and mapping platform user ids to SDK user ids. A bind
 * runs as a callback chain: bindAccount may fetch the bound accounts, QueryAccountsCallback picks
 * the account to bind against, bindPlatformAccount opens the platform login, and BindLoginCallback
 * starts BindAccountTask. An unbind fetches the accounts first and UnbindCallback checks them. The
 * cancelled flag and the task fields are shared with those callbacks, and bind, unbind and fetch
 * each check the initialized flag first.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.cn.activity.CNAccountActivity;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WAAccountManager extends UserManager {

    /**
     * One request code serves both account screens, and LoginResultCallback is registered under it
     * in the constructor.
     */
    private static final int accountRequestCode = WACallbackManagerImpl.RequestCodeOffset.AccountManager.toRequestCode();
    private static WAAccountManager instance = null;
    /**
     * Set by the latest startAccountActivity or startCnAccountActivity call, which replaces any
     * earlier callback.
     */
    WAAccountCallback accountCallback = null;
    BindAccountTask bindTask;
    UnbindAccountTask unbindTask;
    /**
     * Read by the bind callbacks at each step. It is set by cancelBinding and cleared when a bind
     * starts.
     */
    boolean cancelled = false;
    private boolean unbinding = false;

    private WAAccountManager() {
        WACallbackManager callbackManager = WACallbackManager.getInstance();
        callbackManager.registerCallbackImpl(accountRequestCode, new LoginResultCallback(this));
    }

    public static WAAccountManager getInstance() {
        // Creation is lazy and happens under the class lock, so only one instance registers its
        // result callback.
        synchronized (WAAccountManager.class) {
            if (instance == null) {
                instance = new WAAccountManager();
            }
            return instance;
        }
    }

    @Override
    public final void init(Context context) {
        super.init(context);
    }

    public final void startAccountActivity(Activity context, WAAccountCallback callback) {
        if (context == null)
            return;
        // A null activity returns without touching the callback. Otherwise the context is
        // refreshed before the screen opens.
        refreshContext(context);
        accountCallback = callback;
        context.startActivityForResult(new Intent(context, WAAccountActivity.class), accountRequestCode);
    }

    public final void startCnAccountActivity(Activity context, WAAccountCallback callback) {
        if (context == null)
            return;
        refreshContext(context);
        accountCallback = callback;
        Intent intent = new Intent(context, CNAccountActivity.class);
        intent.putExtra("extra_page_type", 2);
        context.startActivityForResult(intent, accountRequestCode);
    }

    public final void notifyBoundAccountChanged(boolean bound, WABindResult result) {
        // Goes to the callback set by the last account-screen launch, and does nothing if none was
        // set.
        if (accountCallback != null) {
            accountCallback.onBoundAccountChanged(bound, result);
        }
    }

    public final void bindAccount(Activity context, final String bindPlatform, String extra, WABindCallback callback) {
        // Checks run in order: initialized (400), target not WINGA (400), then a logged-in user id
        // (-202). Each failure reports once and returns.
        if (!initialized) {
            LogUtil.e(SdkConstants.TAG, "Sdk uninitialized!");
            if (callback != null) {
                callback.onError(400, "Sdk uninitialized", null, null);
            }
            return;
        }
        refreshContext(context);
        if ("WINGA".equals(bindPlatform)) {
            if (callback != null) {
                callback.onError(400, "The account platform WINGA is not allowed", null, null);
            }
            return;
        }
        String userId = WASdkProperties.getInstance().getUserId();
        String platform = LoginPlatformHolder.getLoginPlatform();
        if (StringUtil.isEmpty(userId)) {
            if (callback != null) {
                callback.onError(-202, "Not loginAccount yet", null, null);
            }
            return;
        }
        // Clears any earlier cancel so that the new bind can proceed.
        cancelled = false;
        // A WINGA login binds directly against the current user, using its user id as both the
        // user and the pre-bind id. Any other login first fetches the bound accounts so that
        // QueryAccountsCallback can choose what to bind against.
        if ("WINGA".equals(platform)) {
            bindPlatformAccount(context, bindPlatform, userId, userId, platform, extra, callback);
        } else {
            QueryAccountsCallback resultCallback = new QueryAccountsCallback(this, platform, userId, context, callback, bindPlatform, extra);
            fetchAccounts(false, resultCallback);
        }
    }


    public final void cancelBinding() {
        // Set first so that callbacks still in flight see it even when no task exists yet. The
        // task field is then dropped.
        cancelled = true;
        if (bindTask != null && !bindTask.isCancelled()) {
            bindTask.cancelBinding();
        }
        bindTask = null;
    }

    /**
     * Bind and unbind tasks clear the same slot when they finish.
     */
    final void setBindTask(BindAccountTask task) {
        bindTask = task;
    }

    final void bindPlatformAccount(final Activity context, final String bindPlatform, final String userId, final String preUserId, final String prePlatform, final String extra, WABindCallback callback) {
        cancelled = false;
        // The caller is told which platform login is about to start, and the login result then
        // goes to BindLoginCallback.
        if (callback != null) {
            callback.onLoginAccount(bindPlatform);
        }
        refreshContext(context);
        loginWithPlatform(context, bindPlatform, new BindLoginCallback(this, callback, bindPlatform,
                userId, preUserId, prePlatform, extra));
    }

    public final void fetchAccounts(final boolean forceRefresh, WACallback callback) {
        if (!initialized) {
            LogUtil.e(SdkConstants.TAG, "Sdk uninitialized!");
            if (callback != null) {
                callback.onError(400, "Login sdk uninitialized", null, null);
            }
            return;
        }
        // The query result always passes through AuthRetryCallback, which retries once after
        // session validation on a 4014.
        QueryBoundAccountsTask queryTask = new QueryBoundAccountsTask(this, new AuthRetryCallback(this, callback, forceRefresh));
        queryTask.execute(forceRefresh);
    }

    public final void unbindAccount(final String accountPlatformType, final String platformUserId, WACallback callback) {
        if (!initialized) {
            LogUtil.e(SdkConstants.TAG, "Sdk uninitialized!");
            if (callback != null) {
                callback.onError(400, "Sdk uninitialized", null, null);
            }
            return;
        }
        if ("WINGA".equals(accountPlatformType)) {
            if (callback != null) {
                callback.onError(400, "The account platform WINGA is not allowed", null, null);
            }
            return;
        }
        unbinding = false;
        UnbindCallback resultCallback = new UnbindCallback(this, callback, accountPlatformType, platformUserId);
        // The unbind itself waits for a non-forced account fetch, which UnbindCallback then
        // checks.
        fetchAccounts(false, resultCallback);
    }

    /**
     * Passes the callback to CreateGuestAccountTask and runs it with no arguments.
     */
    public final void createNewAccount(WACallback callback) {
        CreateGuestAccountTask task = new CreateGuestAccountTask(this, callback);
        task.execute();
    }

    public final List queryUserIds(String platform, List requestUserMappings) {
        // Null or empty input returns an empty list, never null.
        List allUserMappings = new ArrayList();
        if (!(requestUserMappings == null || requestUserMappings.isEmpty())) {
            // Query in batches of at most 100 users; on failure the users are returned unchanged
            int requestSize = 100;
            // Example with 250 users: the first 100 are kept and the other 150 recurse, where 100
            // are kept and 50 recurse. Results therefore arrive as the last 50, then users
            // 100-199, then users 0-99, so the input order across batches is not preserved.
            if (requestUserMappings.size() > requestSize) {
                List subList = requestUserMappings.subList(0, requestSize);
                allUserMappings.addAll(queryUserIds(platform, requestUserMappings.subList(requestSize, requestUserMappings.size())));
                requestUserMappings = subList;
            }
            try {
                allUserMappings.addAll(requestUserMappings(platform, requestUserMappings));
            } catch (Exception e) {
                allUserMappings.addAll(requestUserMappings);
            }
        }
        return allUserMappings;
    }

    private static void loginWithPlatform(Activity context, String platform, WACallback loginCallback) {
        // The platform's login component is looked up by platform name. If none loads, the
        // callback gets -102 at once.
        WAIUser loginApi = (WAIUser) WAComponentFactory.createComponent(platform, "USR");
        if (loginApi == null) {
            loginCallback.onError(-102, "Login api not supported for " + platform + " platform : load api failed", null, null);
            return;
        }
        boolean anim = true;
        loginApi.login(context, anim, loginCallback, null);
    }

    private static List requestUserMappings(String platform, List requestUserMappings) throws Exception {
        WAUser wagUser;
        String userId;
        String puserId;
        // Returns null on empty input, but queryUserIds never calls it with empty input.
        if (requestUserMappings == null || requestUserMappings.isEmpty()) {
            return null;
        }
        List wingaUsers = new ArrayList();
        StringBuilder puserIds = new StringBuilder();
        Map wagUserMappings = new HashMap();
        // Users are keyed by id, so duplicate ids collapse to one map entry while still appearing
        // twice in the id string.
        for (WAUser u : (List<WAUser>) requestUserMappings) {
            wagUserMappings.put(u.getId(), u);
            puserIds.append(u.getId());
            puserIds.append(",");
        }
        // Removes the trailing comma, so ids a and b become "a,b".
        puserIds.deleteCharAt(puserIds.lastIndexOf(","));
        String puserIdsStr = puserIds.toString();
        StringBuilder sb = new StringBuilder();
        // The signature is the MD5 hex of the app id, app key, user id, client id, SDK version,
        // platform and id string joined together. The app key is not among the posted fields, and
        // if MD5 is unavailable the sign stays null.
        sb.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkProperties.getInstance().getUserId())
                .append(WASdkProperties.getInstance().getClientId())
                .append(SdkVersion.VERSION).append(platform).append(puserIdsStr);
        String signStr = sb.toString();
        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(signStr);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LogUtil.d(SdkConstants.TAG, "WAAccountManager--Query WA user id/sign:" + sign);
        // A sorted map, so the form fields are kept in key order.
        SortedMap<String, String> map = new TreeMap<>();
        map.put("appId", WASdkProperties.getInstance().getSdkAppId());
        map.put("clientId", WASdkProperties.getInstance().getClientId());
        map.put("os", WASdkProperties.getInstance().getOS());
        map.put("sdkVer", SdkVersion.VERSION);
        map.put("userId", WASdkProperties.getInstance().getUserId());
        map.put("platform", platform);
        map.put("puserIds", puserIdsStr);
        map.put("osign", sign);
        HttpResult httpResult = HttpRequest.httpPostRequest(SdkConstants.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/user_list.do", map);
        String responseData = (String) httpResult.getResponseData();
        LogUtil.d(SdkConstants.TAG, "WAAccountManager--Query WA user id/response data:" + responseData);
        // SDK ids are set only when both the HTTP status and the body's code are 200, and
        // otherwise the users come back without them. A malformed body throws, and queryUserIds
        // then returns the batch unchanged.
        if (200 == httpResult.getResponseCode()) {
            JSONObject jsonObject = new JSONObject(responseData);
            if (200 == jsonObject.optInt("code")) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        if (obj != null) {
                            // Each returned entry's puserId selects the requested user that
                            // receives the returned userId.
                            puserId = obj.optString("puserId");
                            userId = obj.optString("userId");
                            wagUser = (WAUser) wagUserMappings.get(puserId);
                            wagUser.setGhwUserId(userId);
                        }
                    }
                }
            }
        }
        // The result order follows the HashMap, not the request.
        wingaUsers.addAll(wagUserMappings.values());
        return wingaUsers;
    }

    public static boolean isBoundPlatformAccount() {
        // Returns false only for a GUEST login with no bound accounts while binding is enabled.
        // Binding disabled (0), not logged in, no session, or any other platform returns true.
        // Example: enableBindAccount 1 and a GUEST login with an empty bound list give false.
        int off = 0;
        int enableBind = WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount();
        if (enableBind == off) {
            return true;
        }
        if (!WASdkProperties.getInstance().isLogin()) {
            return true;
        }
        WALoginSession loginSession = LoginManager.getInstance().getLoginSession();
        if (loginSession == null) {
            return true;
        }
        String loginPlatform = loginSession.getLoginPlatform();
        if (!loginPlatform.equals("GUEST")) {
            return true;
        }
        List boundAccounts = loginSession.getBoundAccount();
        if (boundAccounts == null || boundAccounts.isEmpty()) {
            return false;
        }
        return true;
    }
}
