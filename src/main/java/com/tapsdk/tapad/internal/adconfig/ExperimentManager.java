/*
 * Lazily created singleton that reads and writes Integer, String and Long values by name in a
 * KeyValueStore named AdExperiment, with a ConcurrentHashMap cache in front. The store is opened
 * only if TapAdSdk.context is already set when the instance is created. Without a store, reads
 * return the default and writes reach only the cache. A read fills the cache from the store on
 * first access, a write updates the cache and then the store, and clear empties both.
 */
package com.tapsdk.tapad.internal.adconfig;

import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.internal.storage.KeyValueStore;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 实验管理
 */
public class ExperimentManager {

    ConcurrentHashMap<String, Object> valueCache = new ConcurrentHashMap<>();

    KeyValueStore store;

    private static final String EXPERIMENT_NAME = "AdExperiment";

    /**
     * The holder class builds the instance on the first getInstance call, relying on JVM class
     * initialization for one-time creation.
     */
    static class InstanceHolder {
        static ExperimentManager instance = new ExperimentManager();
    }


    public static ExperimentManager getInstance() {
        return InstanceHolder.instance;
    }

    private ExperimentManager() {
        // If the context is null at this moment, store stays null for the life of the process,
        // even if the context is set later.
        if (TapAdSdk.context != null) {
            if (!KeyValueStore.isInitialized()) {
                KeyValueStore.initialize(TapAdSdk.context);
            }
            store = KeyValueStore.open(EXPERIMENT_NAME);
        }
    }

    public <T> T getValue(String name, Class<T> clazz, T defVal) {

        if (TapAdSdk.context == null) return defVal;

        if (valueCache.containsKey(name)) {
            // Cached values are cast without checking, so asking for a different type than the one
            // cached throws ClassCastException outside the try block.
            return clazz.cast(valueCache.get(name));
        } else {
            if (store == null) {
                return defVal;
            }

            try {
                // A key missing from the store returns defVal without caching it, so the next call
                // queries the store again.
                if (store.containsKey(name)) {
                    if (Integer.class.equals(clazz)) {
                        assert defVal instanceof Integer;
                        Integer integer = store.getInt(name, (Integer) defVal);
                        valueCache.put(name, integer);
                        return clazz.cast(integer);
                    } else if (String.class.equals(clazz)) {
                        assert defVal instanceof String;
                        String s = store.getString(name, String.valueOf(defVal));
                        valueCache.put(name, s);
                        return clazz.cast(s);
                    } else if (Long.class.equals(clazz)) {
                        assert defVal instanceof Long;
                        Long l = store.getLong(name, (Long) defVal);
                        valueCache.put(name, l);
                        return clazz.cast(l);
                    }
                }
            } catch (Throwable ignored) {

            }

            return defVal;
        }
    }

    public void clear() {
        valueCache.clear();
        if (store != null) {
            store.clearAll();
        }
    }

    public <T> void setValue(String name, T value) {

        if (TapAdSdk.context == null) return;

        if (name == null || name.length() == 0) {
            return;
        }

        try {
            // The value is cached before the store check. A null value makes ConcurrentHashMap.put
            // throw NullPointerException, which the catch below swallows, so nothing is stored.
            valueCache.put(name, value);
            if (store == null) {
                return;
            }

            // Types other than the three handled below are only cached, so a Boolean lives in
            // memory and is gone after a restart.
            Class<?> clazz = value.getClass();
            if (clazz.equals(Integer.class)) {
                assert value instanceof Integer;
                store.putInt(name, (Integer) value);
            } else if (clazz.equals(String.class)) {
                assert value instanceof String;
                store.putString(name, String.valueOf(value));
            } else if (clazz.equals(Long.class)) {
                assert value instanceof Long;
                store.putLong(name, (Long) value);
            }
        } catch (NullPointerException pass) {
            // EX value 为null
        }

    }
}
