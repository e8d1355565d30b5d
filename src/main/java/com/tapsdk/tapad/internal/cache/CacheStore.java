/*
 * String key-value cache contract covering put, get, remove and clear.
 */
package com.tapsdk.tapad.internal.cache;

public interface CacheStore {
    void remove(String key);

    void put(String key, String value);

    String get(String key);

    void clear();
}
