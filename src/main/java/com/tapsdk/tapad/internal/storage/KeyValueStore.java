/*
 * Thin wrapper over named SharedPreferences files. initialize stores the application context, and
 * open then returns a store for a given file name. Getters take a default for missing keys, and
 * every write applies one separate edit.
 */
package com.tapsdk.tapad.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基于 SharedPreferences 的键值存储
 */
public class KeyValueStore {

    /**
     * volatile so that a context set by initialize on one thread is visible to open on another.
     */
    private static volatile Context appContext;

    private final SharedPreferences preferences;

    private KeyValueStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void initialize(Context context) {
        // Keeps the application context rather than the caller's, so a short-lived context is not
        // held.
        appContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    /**
     * Requires initialize first, or appContext is null and this throws. Android returns the same
     * SharedPreferences instance for the same name, so separate stores opened with one name see
     * each other's writes.
     */
    public static KeyValueStore open(String name) {
        return new KeyValueStore(appContext.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public boolean containsKey(String name) {
        return preferences.contains(name);
    }

    public int getInt(String name, int defVal) {
        return preferences.getInt(name, defVal);
    }

    public long getLong(String name, long defVal) {
        return preferences.getLong(name, defVal);
    }

    public String getString(String name, String defVal) {
        return preferences.getString(name, defVal);
    }

    public void putInt(String name, int value) {
        // apply updates memory at once and writes to disk in the background; each put makes its
        // own edit.
        preferences.edit().putInt(name, value).apply();
    }

    public void putLong(String name, long value) {
        preferences.edit().putLong(name, value).apply();
    }

    public void putString(String name, String value) {
        preferences.edit().putString(name, value).apply();
    }

    public void remove(String name) {
        preferences.edit().remove(name).apply();
    }

    public void clearAll() {
        // Removes every key in this named file only.
        preferences.edit().clear().apply();
    }
}
