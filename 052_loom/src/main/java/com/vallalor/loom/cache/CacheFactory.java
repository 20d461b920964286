/*
 * A static holder for the single materialization cache. The field is volatile, so a cache set on
 * one thread is visible to others; get returns null before any set, and a later set replaces the
 * cache.
 */
package com.vallalor.loom.cache;

/**
 * Holds the materialization cache the program uses, registered when the materialization manager
 * is built.
 */
public final class CacheFactory {
    private static volatile MaterializationCache materializationCache;

    private CacheFactory() {
    }

    public static void setMaterializationCache(MaterializationCache cache) {
        materializationCache = cache;
    }

    public static MaterializationCache getMaterializationCache() {
        return materializationCache;
    }
}
