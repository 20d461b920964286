/*
 * Wraps a LinkedHashMap in access order behind synchronized methods, with the capacity fixed at
 * construction; the no-argument constructor uses 1000.
 */
package com.vallalor.loom.nodeCache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A map that keeps the most recently used entries in memory and drops the least recently used
 * once it holds more than its capacity.
 */
public class LRUMapInMemory<V> {
    private static final int DEFAULT_CAPACITY = 1000;

    private final Map<String, V> map;

    public LRUMapInMemory() {
        this(DEFAULT_CAPACITY);
    }

    public LRUMapInMemory(int capacity) {
        // The third argument, true, orders entries by access, so get moves an entry to the end,
        // and after each put removeEldestEntry drops the eldest once size exceeds capacity. With
        // capacity 2, putting a third key removes the key used longest ago.
        this.map = new LinkedHashMap<>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, V> eldest) {
                return size() > capacity;
            }
        };
    }

    /**
     * Synchronized because an access-ordered LinkedHashMap changes its order on get as well as on
     * put.
     */
    public synchronized V get(String key) {
        return map.get(key);
    }

    public synchronized void put(String key, V value) {
        map.put(key, value);
    }

    public synchronized void removeKeysIf(Predicate<String> predicate) {
        map.keySet().removeIf(predicate);
    }
}
