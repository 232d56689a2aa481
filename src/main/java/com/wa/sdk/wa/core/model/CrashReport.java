/*
 * Collects one crash record: device, app and SDK details as three key-value maps, plus a
 * timestamp, exception text and extra info. The put methods drop empty keys and overwrite repeated
 * ones. The get methods return an empty string for an empty or absent key. formatDeviceInfo
 * renders the device map as text lines, and toString dumps every field.
 */
package com.wa.sdk.wa.core.model;

import com.wa.sdk.common.utils.StringUtil;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public final class CrashReport {
    /**
     * TreeMap keeps keys in ascending order, which sets the line order in formatDeviceInfo and
     * toString.
     */
    private SortedMap deviceInfo = new TreeMap();
    private SortedMap appInfo = new TreeMap();
    private SortedMap sdkInfo = new TreeMap();
    private long timestamp;
    private String exception;
    private String extInfo;

    /**
     * exception and extInfo start empty rather than null; timestamp stays 0 until set.
     */
    public CrashReport() {
        this.exception = "";
        this.extInfo = "";
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final String getException() {
        return this.exception;
    }

    public final void setException(String exception) {
        this.exception = exception;
    }

    public final String getExtInfo() {
        return this.extInfo;
    }

    public final void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Keys that StringUtil.isEmpty judges empty are ignored silently.
     */
    public final void putDeviceInfo(String key, String value) {
        if (StringUtil.isEmpty(key)) {
            return;
        }

        this.deviceInfo.put(key, value);
    }

    public final String getDeviceInfo(String key) {
        if (StringUtil.isEmpty(key)) {
            return "";
        } else {
            // containsKey tells an absent key, which gives "", apart from a key stored with a null
            // value, which comes back as null.
            return this.deviceInfo.containsKey(key) ? (String) this.deviceInfo.get(key) : "";
        }
    }

    public final void putAppInfo(String key, String value) {
        if (StringUtil.isEmpty(key)) {
            return;
        }

        this.appInfo.put(key, value);
    }

    public final String getAppInfo(String key) {
        if (StringUtil.isEmpty(key)) {
            return "";
        } else {
            return this.appInfo.containsKey(key) ? (String) this.appInfo.get(key) : "";
        }
    }

    public final void putSdkInfo(String key, String value) {
        if (StringUtil.isEmpty(key)) {
            return;
        }

        this.sdkInfo.put(key, value);
    }

    public final String getSdkInfo(String key) {
        if (StringUtil.isEmpty(key)) {
            return "";
        } else {
            return this.sdkInfo.containsKey(key) ? (String) this.sdkInfo.get(key) : "";
        }
    }

    /**
     * Builds one "key : value" line per entry in key order. For example, {model=X, api=30} gives
     * "api : 30\nmodel : X\n". An empty map returns "".
     */
    public final String formatDeviceInfo() {
        if (this.deviceInfo.isEmpty()) {
            return "";
        }

        StringBuilder info = new StringBuilder();
        final Set<Object> keys = this.deviceInfo.keySet();
        for (Object key : keys) {
            info.append(key)
                    .append(" : ")
                    .append(this.deviceInfo.get(key))
                    .append("\n");
        }

        return info.toString();
    }

    @Override
    public final String toString() {
        return "GhwCrashBean{" +
                "deviceInfo=" + this.deviceInfo +
                ", appInfo=" + this.appInfo +
                ", sdkInfo=" + this.sdkInfo +
                ", timestamp=" + this.timestamp +
                ", exception='" + this.exception + '\'' +
                ", extInfo='" + this.extInfo + '\'' +
                '}';
    }
}
