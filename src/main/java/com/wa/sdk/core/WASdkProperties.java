/*
 * Keeps the process-wide SDK state in a lazily created singleton. loadSettings reads the app id,
 * key, base URL, debug flag and ANDROID_ID, then rebuilds the component registry by splitting
 * meta-data keys into platform and module. getComponent and getComponentsByModule read that
 * registry under the same monitor that loadSettings holds while rebuilding it. Login, server and
 * session values are plain fields that callers set, and the addProperty map uses its own lock.
 * Until loadSettings runs, the registry is empty and getApplicationContext returns null.
 */
package com.wa.sdk.core;

import android.content.Context;
import android.os.Bundle;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Global SDK state: settings and component registry read from the application's manifest
 * meta-data at initialisation, plus login, game and session state. Strings that are never set
 * read as "".
 */
public final class WASdkProperties {

    /**
     * Meta-data keys read by loadSettings; a missing key reads as "" through metaString.
     */
    private static final String META_APP_ID = "com.wa.sdk.APP_ID";
    private static final String META_APP_KEY = "com.wa.sdk.APP_KEY";
    private static final String META_BASE_URL = "com.wa.sdk.BASE_URL";
    private static final String META_DEBUG_MODE = "com.wa.sdk.DEBUG_MODE";
    /**
     * Registry entries are meta-data named com.wa.sdk.component.PLATFORM.MODULE whose value is the
     * implementing class.
     */
    private static final String META_COMPONENT_PREFIX = "com.wa.sdk.component.";

    /**
     * Created on the first getInstance call; getInstance is synchronized, so two threads can't
     * each create an instance.
     */
    private static WASdkProperties instance;

    /**
     * Null until loadSettings runs.
     */
    private Context applicationContext;
    /**
     * WACoreProxy.initialize sets this after its loop over the CORE components, including when
     * some of them could not be created.
     */
    private boolean initialized = false;
    private boolean debugMode = false;

    private String sdkAppId = "";
    private String sdkAppKey = "";
    private String sdkRequestBaseUrl = "";
    private String clientId = "";
    private String deviceId = "";

    private String userId = "";
    private String serverId = "";
    private int loginFlowType = WAConstants.LOGIN_FLOW_TYPE_DEFAULT;
    private String sessionId = "";
    private String appSessionId = "";

    /**
     * module -> (platform -> component)
     */
    private final Map<String, Map<String, WAComponent>> components = new HashMap<String, Map<String, WAComponent>>();
    /**
     * Free-form string map, locked on the map itself rather than on this instance, so it doesn't
     * wait on registry reads or on loadSettings.
     */
    private final Map<String, String> properties = new HashMap<String, String>();

    private WASdkProperties() {
    }

    public static synchronized WASdkProperties getInstance() {
        if (instance == null) {
            instance = new WASdkProperties();
        }
        return instance;
    }

    /**
     * Reads the settings and the component registry from the manifest meta-data.
     */
    synchronized void loadSettings(Context context) {
        // Keeps the application context rather than the Activity, so the singleton doesn't hold a
        // finished Activity alive.
        applicationContext = context.getApplicationContext();
        Bundle metaData = WAUtil.getMataDatasFromManifest(applicationContext);
        sdkAppId = metaString(metaData, META_APP_ID);
        sdkAppKey = metaString(metaData, META_APP_KEY);
        sdkRequestBaseUrl = metaString(metaData, META_BASE_URL);
        Object debug = metaData.get(META_DEBUG_MODE);
        // A boolean meta-data value is used as is; anything else goes through its string form. A
        // missing key gives the string "null", which parses to false, and only a case-insensitive
        // "true" string gives true.
        debugMode = debug instanceof Boolean ? (Boolean) debug : Boolean.parseBoolean(String.valueOf(debug));
        deviceId = WAUtil.getAndroidId(applicationContext);

        // Clearing first makes a second loadSettings call replace the registry instead of merging
        // into it.
        components.clear();
        // Iterating a sorted copy adds platforms to each module's LinkedHashMap in alphabetical
        // order. That fixes the order in which WACoreProxy initialises the CORE components.
        for (String key : new TreeSet<String>(metaData.keySet())) {
            if (!key.startsWith(META_COMPONENT_PREFIX)) {
                continue;
            }
            // For example, "com.wa.sdk.component.WINGA.CORE" gives ["WINGA", "CORE"]. A suffix
            // with any other number of dots gives a different length and is skipped below.
            String[] parts = key.substring(META_COMPONENT_PREFIX.length()).split("\\.");
            String value = metaString(metaData, key);
            // An entry with an empty class name is skipped, so getComponent returns null for that
            // pair.
            if (parts.length != 2 || StringUtil.isEmpty(value)) {
                continue;
            }
            // parts[1] is the module, the outer key; parts[0] is the platform.
            Map<String, WAComponent> byPlatform = components.get(parts[1]);
            if (byPlatform == null) {
                byPlatform = new LinkedHashMap<String, WAComponent>();
                components.put(parts[1], byPlatform);
            }
            byPlatform.put(parts[0], new WAComponent(parts[0], parts[1], value));
        }
    }

    /**
     * Non-string values come back in their String.valueOf form; for example, an integer app id of
     * 123 reads as "123".
     */
    private static String metaString(Bundle metaData, String key) {
        Object value = metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    void setDebugMode(boolean debugMode) {
        // Package-private; WACoreProxy.setDebugMode calls it and also updates LogUtil and the
        // components.
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public String getSdkAppKey() {
        return sdkAppKey;
    }

    /**
     * Without a trailing "/".
     */
    public String getSdkRequestBaseUrl() {
        return sdkRequestBaseUrl;
    }

    public String getOS() {
        return "android";
    }

    void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * WACoreProxy.initialize sets this from the WINGA core, or to "" when that core is missing.
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * The device's ANDROID_ID.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The SDK's fingerprint of this device: the client id.
     */
    public String getSdkFingerId() {
        // Always the same value as getClientId.
        return clientId;
    }

    public String getSdkId() {
        return "";
    }

    public String getChannel() {
        return "";
    }

    public int getPatchId() {
        return 0;
    }

    public int getPatchVersion() {
        return 0;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Login state comes from userId alone, with no separate flag, so clearing the id logs the user
     * out.
     */
    public boolean isLogin() {
        return !StringUtil.isEmpty(userId);
    }

    /**
     * Clears the login state.
     */
    public void logout() {
        // Only userId is reset; the server id, login flow type and session ids keep their values.
        userId = "";
    }

    public String getUserFlag() {
        return "";
    }

    public int getLoginFlowType() {
        return loginFlowType;
    }

    public void setLoginFlowType(int loginFlowType) {
        this.loginFlowType = loginFlowType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Like isLogin, this depends only on whether serverId is empty.
     */
    public boolean isOnServer() {
        return !StringUtil.isEmpty(serverId);
    }

    public String getGameUserId() {
        return "";
    }

    public String getGameUserNickname() {
        return "";
    }

    public int getLevel() {
        return 0;
    }

    public String getPlatformUserName() {
        return "";
    }

    public String getCollectionInfo() {
        return "";
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * A new session id each time the app comes to the foreground.
     */
    public void updateSessionId() {
        // A random UUID string; getSessionId returns "" until the first call.
        sessionId = UUID.randomUUID().toString();
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    /**
     * A new id for each SDK start.
     */
    public void updateAppSessionId() {
        // getAppSessionId returns "" until the first call.
        appSessionId = UUID.randomUUID().toString();
    }

    public void addProperty(String key, String value) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }

    /**
     * Null when the key was never added.
     */
    public String getProperty(String key) {
        synchronized (properties) {
            return properties.get(key);
        }
    }

    /**
     * The component registered for (plaf, module), or null.
     */
    public synchronized WAComponent getComponent(String plaf, String module) {
        // The registry is keyed by module first. For example, getComponent("WINGA", "CORE") reads
        // components.get("CORE").get("WINGA").
        Map<String, WAComponent> byPlatform = components.get(module);
        return byPlatform == null ? null : byPlatform.get(plaf);
    }

    public boolean isComponentSupported(String plaf, String module) {
        return getComponent(plaf, module) != null;
    }

    /**
     * The components registered for module, keyed by platform; empty, never null, when there are
     * none.
     */
    public synchronized Map<String, WAComponent> getComponentsByModule(String module) {
        Map<String, WAComponent> byPlatform = components.get(module);
        // Returns a new map, so a caller can iterate it while loadSettings rebuilds the registry,
        // and changes to the result don't reach the registry. The copy keeps the alphabetical
        // platform order.
        return byPlatform == null ? new LinkedHashMap<String, WAComponent>()
                : new LinkedHashMap<String, WAComponent>(byPlatform);
    }
}
