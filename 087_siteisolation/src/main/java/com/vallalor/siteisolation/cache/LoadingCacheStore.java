/*
 * Wraps a Guava LoadingCache with string keys. On a miss it calls the given loader service, and it
 * drops each entry a fixed time after that entry was written.
 */
package com.vallalor.siteisolation.cache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadingCacheStore<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(LoadingCacheStore.class);

    private final LoadingCache<String, T> loadingCache;

    public LoadingCacheStore(int expiryDuration, TimeUnit timeUnit, ICacheLoaderService<T> service) {

       CacheLoader<String, T> loader = new CacheLoader<String, T>() {
            @Override
            public T load(String key) {
                LOGGER.trace("Record is not present in LoadingCache for service {}. Fetching from service api",
                        service.getClass().getSimpleName() );
                // Guava does not accept a null from load, so a null from the service makes get
                // throw instead of caching the null.
                return service.getServiceData(key);
            }
        };
        loadingCache = CacheBuilder.newBuilder()
               .expireAfterWrite(expiryDuration, timeUnit)
               .build(loader);
    }

    /**
     * Checked exceptions from the loader arrive wrapped in ExecutionException, and unchecked ones
     * arrive as Guava's UncheckedExecutionException.
     */
    public T get(String key) throws ExecutionException {
        return loadingCache.get(key);
    }
}
