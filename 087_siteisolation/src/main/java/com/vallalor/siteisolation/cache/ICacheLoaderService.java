/*
 * Loads the value for a string key, and LoadingCacheStore calls it on cache misses.
 */
package com.vallalor.siteisolation.cache;

public interface ICacheLoaderService<T> {
    T getServiceData(String key);
}
