/*
 * String cache backed by the KeyValueStore named SimpleCache, with a ConcurrentHashMap in front to
 * speed up reads. A null context leaves the store unset. After that, put is ignored, get returns
 * an empty string, and remove and clear touch only memory.
 */
package com.tapsdk.tapad.internal.cache;

import android.content.Context;

import com.tapsdk.tapad.internal.storage.KeyValueStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 简单实现  Map + 持久化存储, 用于存储无关安全性要求的数据,
 * 直接内存操作加速读取
 */
public final class SimpleCacheImpl implements CacheStore {
    public static final String CACHE_NAME = "SimpleCache";

    private static volatile Context appContext;

    private KeyValueStore store;
    private final Map<String, String> memory = new ConcurrentHashMap<>();

    public SimpleCacheImpl(Context context) {
        if (context == null) {
            return;
        }

        // The application context, not the one passed in, is kept in a static field shared by
        // every instance.
        appContext = context.getApplicationContext();
        if (!KeyValueStore.isInitialized()) {
            KeyValueStore.initialize(appContext);
        }
        store = KeyValueStore.open(CACHE_NAME);
    }

    @Override
    public synchronized void remove(String key) {
        memory.remove(key);
        if (store != null) {
            store.remove(key);
        }
    }

    @Override
    public synchronized void put(String key, String value) {
        if (store == null) {
            return;
        }
        memory.put(key, value);
        store.putString(key, value);
    }

    @Override
    public synchronized String get(String key) {
        if (store == null) {
            return "";
        }
        // Misses are cached too. A key absent from the store is memorized as an empty string, and
        // later reads skip the store.
        if (!memory.containsKey(key)) {
            String v = store.getString(key, "");
            memory.put(key, v);
            return v;
        }
        return memory.get(key);
    }

    @Override
    public void clear() {
        memory.clear();
        if (store != null) {
            store.clearAll();
        }
    }
}
