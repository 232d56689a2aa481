/*
 * Persists the current login through WASharedPrefHelper in a preferences file named
 * "wa_sdk_login_config". It stores the platform, WA user id and token, platform user id and token,
 * user name, binding and real-name flags, age, addiction value and the bound-account list.
 * saveLoginData writes a WALoginResult into these keys and getLoginData rebuilds one from them,
 * while the reset methods remove them. The bound-account key ends with the stored WA user id, so
 * changing or removing that id changes which list is read or written.
 */
package com.wa.sdk.wa.user;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wa.sdk.WAConstants;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.JsonUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WALoginResult;

import java.util.List;

public class WALoginSession {

    private WASharedPrefHelper mSharedPrefHelper;

    public WALoginSession(Context context) {
        mSharedPrefHelper = WASharedPrefHelper.newInstance(context, "wa_sdk_login_config");
    }

    public void saveLoginFlowType(int loginFlow) {
        mSharedPrefHelper.saveInt("wa_sdk_login_flow", loginFlow);
    }

    /**
     * Also writes the last-login key, which reset does not clear, so the last platform survives a
     * reset.
     */
    public void saveLoginPlatform(String platform) {
        mSharedPrefHelper.saveString("wa_sdk_login_platform", platform);
        saveLastLoginPlatform(platform);
    }

    public void saveLastLoginPlatform(String platform) {
        mSharedPrefHelper.saveString("wa_sdk_login_cached_type", platform);
    }

    public void saveWALoginData(String userId, String token) {
        mSharedPrefHelper.saveString("wa_sdk_login_wa_sdk_user_id", userId);
        mSharedPrefHelper.saveString("wa_sdk_login_wa_token", token);
    }

    public void saveWAUserName(String name) {
        mSharedPrefHelper.saveString("wa_sdk_login_wa_sdk_user_name", name);
    }

    public void savePlatformLoginData(String userId, String token) {
        mSharedPrefHelper.saveString("wa_sdk_login_platform_user_id", userId);
        mSharedPrefHelper.saveString("wa_sdk_login_platform_token", token);
    }

    public void saveIsBindMobile(boolean isBind) {
        mSharedPrefHelper.saveBoolean("wa_sdk_is_bind_mobile", isBind);
    }

    public void saveRealNameStatus(int status) {
        mSharedPrefHelper.saveInt("wa_sdk_real_name_status", status);
    }

    public void saveAge(int age) {
        mSharedPrefHelper.saveInt("sp_key_real_name_age", age);
    }

    public void saveGameAddiction(int gameAddiction) {
        mSharedPrefHelper.saveInt("sp_key_game_addiction", gameAddiction);
    }

    /**
     * The WA user id and token are always stored, but the platform user id and token only for
     * platforms other than "WINGA". Nothing is cleared first, so after a "WINGA" login any
     * platform id and token from an earlier login stay in place.
     */
    public void saveLoginData(WALoginResult result) {
        saveLoginPlatform(result.getPlatform());
        saveWALoginData(result.getUserId(), result.getToken());
        if ("WINGA".equals(result.getPlatform())) {
            saveWALoginData(result.getUserId(), result.getToken());
        } else {
            savePlatformLoginData(result.getPlatformUserId(), result.getPlatformToken());
        }
        saveIsBindMobile(result.isBindMobile());
        saveRealNameStatus(result.getUserRealNameStatus());
        saveAge(result.getAge());
        saveGameAddiction(result.getGameAddiction());
    }

    /**
     * Stores the list as JSON under a key ending in the current WA user id, so that id must be
     * saved first. For example, with id "123" the key is "wa_sdk_account_bind_list-123". A null or
     * empty list writes null under that key instead.
     */
    public void saveBoundAccount(List<WAAccount> boundAccount) {
        if (boundAccount == null || boundAccount.isEmpty()) {
            mSharedPrefHelper.saveString("wa_sdk_account_bind_list-" + getUserId(), null);
            return;
        }
        Gson gson = JsonUtil.createGson();
        String str = gson.toJson(boundAccount, new TypeToken<List<WAAccount>>() {
        }.getType());
        mSharedPrefHelper.saveString("wa_sdk_account_bind_list-" + getUserId(), str);
    }

    /**
     * Returns null when nothing is stored for the current user id. Otherwise it returns the list
     * parsed with the same Gson setup used for saving.
     */
    public List<WAAccount> getBoundAccount() {
        String accounts = mSharedPrefHelper.getString("wa_sdk_account_bind_list-" + getUserId(), "");
        if(!StringUtil.isEmpty(accounts)) {
            Gson gson = JsonUtil.createGson();
            return gson.fromJson(accounts, new TypeToken<List<WAAccount>>() {
            }.getType());
        }
        return null;
    }


    public int getLoginFlowType() {
        return mSharedPrefHelper.getInt("wa_sdk_login_flow", WAConstants.LOGIN_FLOW_TYPE_DEFAULT);
    }

    public String getLoginPlatform() {
        return mSharedPrefHelper.getString("wa_sdk_login_platform", "");
    }

    public String getLastLoginPlatform() {
        return mSharedPrefHelper.getString("wa_sdk_login_cached_type", "");
    }

    public boolean getIsBindMobile() {
        return mSharedPrefHelper.getBoolean("wa_sdk_is_bind_mobile", false);
    }

    public String getUserId() {
        return mSharedPrefHelper.getString("wa_sdk_login_wa_sdk_user_id", "");
    }

    public String getToken() {
        return mSharedPrefHelper.getString("wa_sdk_login_wa_token", "");
    }

    public String getWAUserName() {
        return mSharedPrefHelper.getString("wa_sdk_login_wa_sdk_user_name", "");
    }

    public String getPlatformUserId() {
        return mSharedPrefHelper.getString("wa_sdk_login_platform_user_id", "");
    }

    public String getPlatformToken() {
        return mSharedPrefHelper.getString("wa_sdk_login_platform_token", "");
    }

    /**
     * The value -1 means never stored, and age and game addiction use the same default.
     */
    public int getUserRealNameStatus() {
        return mSharedPrefHelper.getInt("wa_sdk_real_name_status", -1);
    }
    public int getAge() {
        return mSharedPrefHelper.getInt("sp_key_real_name_age", -1);
    }


    public int getGameAddiction(){
        return mSharedPrefHelper.getInt("sp_key_game_addiction",-1);
    }


    /**
     * For example, platform "WINGA" with an empty token gives null. Other missing values come back
     * as their defaults: empty strings, false, or -1.
     */
    public WALoginResult getLoginData() {
        String platform = getLoginPlatform();
        String waToken = getToken();
        if (StringUtil.isEmpty(platform) || StringUtil.isEmpty(waToken)) {
            // No usable cached login without both platform and token
            return null;
        }
        WALoginResult result = new WALoginResult();
        result.setPlatform(platform);
        result.setUserId(getUserId());
        result.setToken(waToken);
        result.setPlatformUserId(getPlatformUserId());
        result.setPlatformToken(getPlatformToken());
        result.setBindMobile(getIsBindMobile());
        result.setUserRealNameStatus(getUserRealNameStatus());
        result.setAge(getAge());
         result.setGameAddiction(getGameAddiction());
        return result;
    }

    public void resetLoginFlowType() {
        mSharedPrefHelper.remove("wa_sdk_login_flow");
    }

    public void resetLoginPlatform() {
        mSharedPrefHelper.remove("wa_sdk_login_platform");
    }

    public void resetLastLoginPlatform() {
        mSharedPrefHelper.remove("wa_sdk_login_cached_type");
    }

    public void resetWALoginData() {
        mSharedPrefHelper.remove("wa_sdk_login_wa_sdk_user_id");
        mSharedPrefHelper.remove("wa_sdk_login_wa_token");
    }

    public void resetWAUserName() {
        mSharedPrefHelper.remove("wa_sdk_login_wa_sdk_user_name");
    }

    /**
     * Also removes a refresh-token key that no method here writes.
     */
    public void resetPlatformLoginData() {
        mSharedPrefHelper.remove("wa_sdk_login_platform_user_id");
        mSharedPrefHelper.remove("wa_sdk_login_platform_token");
        mSharedPrefHelper.remove("wa_sdk_login_platform_refresh_token");
    }

    public void resetIsBindMobiel() {
        mSharedPrefHelper.remove("wa_sdk_is_bind_mobile");
    }

    public void resetRealNameStatus() {
        mSharedPrefHelper.remove("wa_sdk_real_name_status");
    }

    /**
     * Removes a key that no method here writes.
     */
    @Deprecated
    public void resetLoginRealName() {
        mSharedPrefHelper.remove("wa_sdk_login_need_real_name");
    }

    @Deprecated
    public void resetPaymentRealName() {
        mSharedPrefHelper.remove("wa_sdk_payment_need_real_name");
    }

    public void resetAge() {
        mSharedPrefHelper.remove("sp_key_real_name_age");
    }

    /**
     * Reads the current user id, so it must run before resetWALoginData removes that id.
     */
    public void resetBoundAccount() {
        mSharedPrefHelper.remove("wa_sdk_account_bind_list-" + getUserId());
    }

    /**
     * resetBoundAccount runs first because its key needs the stored user id. After
     * resetWALoginData, getUserId returns "", so the key would become "wa_sdk_account_bind_list-"
     * and the real list would stay behind. The last-login platform, user name and addiction value
     * are left in place.
     */
    public void reset() {
        resetBoundAccount();
        resetLoginPlatform();
        resetWALoginData();
        resetPlatformLoginData();
        resetLoginFlowType();
        resetIsBindMobiel();
        resetRealNameStatus();
        resetAge();
    }
}
