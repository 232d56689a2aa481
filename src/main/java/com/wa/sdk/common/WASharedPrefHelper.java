/*
 * Wraps one private SharedPreferences file, chosen by name in newInstance. Getters return the
 * stored value or the given default. Each save or remove opens its own editor and commits it with
 * apply, so a series of calls is written as separate changes rather than one batch.
 */
package com.wa.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Thin wrapper over one SharedPreferences file. Saves are applied asynchronously; reads see them at
 * once.
 */
public final class WASharedPrefHelper {

    private final SharedPreferences preferences;

    private WASharedPrefHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Cheap: the framework caches the SharedPreferences per file name.
     */
    public static WASharedPrefHelper newInstance(Context context, String prefName) {
        // MODE_PRIVATE makes the file readable only by this app.
        return new WASharedPrefHelper(context.getSharedPreferences(prefName, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        // Reading a key that was stored with another type makes SharedPreferences throw
        // ClassCastException instead of returning the default.
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void saveString(String key, String value) {
        // apply returns at once and reports no success or failure; the in-memory value is updated
        // immediately and the disk write happens later.
        preferences.edit().putString(key, value).apply();
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        // Removing a key that is absent is harmless, and contains returns false afterwards.
        preferences.edit().remove(key).apply();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }
}
