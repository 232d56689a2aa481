/*
 * Singleton login front end built on UserManager. init records an event and starts a LoginWayTask
 * that fills loginWays. login reads extraJson to choose the GUEST or APPSELF platform and hands
 * off to the inherited login overload. fetchLoginWays cancels any running fetch before starting a
 * new one, so only the latest task updates the shared map. login must follow init; before that it
 * fails with code 400.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.user.logintype.LoginType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager extends UserManager {

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static LoginManager instance = null;

    /**
     * Keyed by platform, so insertion order keeps the order in which the server listed the ways;
     * LoginWayTask refills it on each successful fetch.
     */
    final Map<String, LoginType> loginWays = new LinkedHashMap<String, LoginType>();
    private LoginManager() {}

    public static LoginManager getInstance() {
        synchronized (LoginManager.class) {
            if (null == instance) {
                instance = new LoginManager();
            }
        }

        return instance;
    }

    /**
     * Latest login-way fetch; each fetchLoginWays call replaces it.
     */
    private LoginWayTask loginWayTask = null;

    @Override
    public final void init(Context appContext) {
        // The tracking event and the first fetch run only while the inherited initialized flag is
        // false; super.init is called either way.
        if (!initialized) {
            // 定义事件类型
            WAEvent waEvent = new WAEvent.Builder()
                    .setDefaultEventName("ghw_initiated_login_way")
                    .build();
            waEvent.track(appContext);

            // With no callback, the fetched ways are only stored in loginWays.
            fetchLoginWays(null);
        }

        super.init(appContext);
    }

    public final void login(Activity activity, WACallback callback, String extraJson) {
        if (!initialized) {
            LogUtil.e(SdkConstants.TAG, "WASdkUser--Sdk uninitialized!");

            if (callback != null) {
                callback.onError(400, "Sdk uninitialized", null, null);
            }
        } else {
            refreshContext(activity);

            // These defaults apply unless extraJson has appSelfLogin true. Example:
            // {appSelfLogin:true, puserId:p1, accessToken:t1, extInfo:x} gives APPSELF, p1, t1 and
            // extInfo x. Without that flag the whole extraJson string is sent as extInfo.
            String platform = "GUEST";
            String puid = "";
            String accessToken = "";
            String extInfo = extraJson;

            if (!StringUtil.isEmpty(extraJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(extraJson);
                    if (jsonObject.optBoolean("appSelfLogin")) {
                        platform = "APPSELF";
                        puid = jsonObject.optString("puserId");
                        accessToken = jsonObject.optString("accessToken");
                        extInfo = jsonObject.optString("extInfo");
                    }
                } catch (JSONException e) {
                    LogUtil.e(SdkConstants.TAG, "" + LogUtil.getStackTrace(e));
                }
            }
            LoginTrack.getInstance().ghwInitiatedPlatformLogin(activity, platform);
            login(platform, puid, accessToken, callback, extInfo);
        }
    }

    /**
     * 重置上次登录平台
     */
    public final void resetLoginPlatform() {
        if (loginSession == null) {
            return;
        }

        loginSession.resetLastLoginPlatform();
    }

    public final void fetchLoginWays(WACallback callback) {
        // Cancelling the running task stops a stale response from overwriting loginWays; that
        // task's callback receives onCancel instead.
        if (null != loginWayTask && !loginWayTask.isCancelled()) {
            loginWayTask.cancel(true);
        }

        loginWayTask = new LoginWayTask(this, callback);
        loginWayTask.execute();
    }

    /**
     * Returns the live values view, so its contents change when a later fetch refills the map.
     */
    public final Collection<LoginType> getLoginWays() {
        return loginWays.values();
    }

    public final boolean hasLoginWay(String platform) {
        return loginWays.containsKey(platform);
    }

    /**
     * 手动调用查询是否成年和实名信息
     */
    public static void queryCertificationInfo(Activity activity, WACallback callback){
        // Reads the locally stored session built from the activity rather than calling the server.
        // With a null callback nothing is read, and any exception is reported as error 400.
        if(callback != null){
                try {
                    WALoginSession sessionData = new WALoginSession(activity);
                    WACertificationInfo certificationInfo = new WACertificationInfo();
                    certificationInfo.setAge(sessionData.getAge());
                    certificationInfo.setUserRealNameStatus(sessionData.getUserRealNameStatus());
                    callback.onSuccess(200, "success", certificationInfo);
                }catch (Exception e){
                    callback.onError(400, "call queryUserCertificationInfo error", null,null);
                }

        }
    }
}
