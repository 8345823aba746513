package com.cydezo.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydezo.biz.core.base.BaseApplication;

/**
 * SharedPreferences stores: one default store and one per name. Objects are kept as JSON.
 */
public class PreferenceCache {
    private static final String DEFAULT_NAME = "preference_cache";

    private final SharedPreferences preferences;

    private PreferenceCache(String name) {
        preferences = BaseApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceCache getDefault() {
        return getNamedInstance(DEFAULT_NAME);
    }

    /** The context keeps one SharedPreferences per name, so every call reaches the same store. */
    public static PreferenceCache getNamedInstance(String name) {
        return new PreferenceCache(name);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    /** Returns -1 when the key was never written. */
    public float getFloat(String key) {
        return preferences.getFloat(key, -1);
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /** Reads the JSON stored under the key again on every call; null when nothing is stored. */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = preferences.getString(key, null);
        return json == null ? null : GsonUtils.fromJson(json, clazz);
    }

    public void putObject(String key, Object value) {
        putString(key, GsonUtils.toJson(value));
    }

    /** The object stored under its class name, or a new instance when none is stored. */
    public <T> T getObject(Class<T> clazz) {
        T value = getObject(clazz.getName(), clazz);
        if (value != null) {
            return value;
        }
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void putObject(Object value) {
        putObject(value.getClass().getName(), value);
    }
}
