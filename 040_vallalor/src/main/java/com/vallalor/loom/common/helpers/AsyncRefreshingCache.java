package com.vallalor.loom.common.helpers;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

/**
 * A cache whose entries, once loaded, are reloaded in the background every refresh interval: a
 * reader gets the last loaded value at once while the reload runs, and keeps it when the reload
 * fails. The first load of a key runs in the reader's thread, retried by the initial-load policy.
 */
public final class AsyncRefreshingCache<K, V> implements AutoCloseable {
  private final ExecutorService refresher;
  private final LoadingCache<K, V> cache;

  private AsyncRefreshingCache(Builder<K, V> builder) {
    refresher = Executors.newSingleThreadExecutor(runnable -> {
      Thread thread = new Thread(runnable, "AsyncRefreshingCache");
      thread.setDaemon(true);
      return thread;
    });
    Function<K, V> loader = builder.dataLoader;
    RetryPolicy retry = builder.retryPolicyInitialLoad;
    CacheBuilder<Object, Object> cacheBuilder = CacheBuilder.newBuilder()
        .maximumSize(builder.maxCacheSize)
        .refreshAfterWrite(builder.refreshInterval, builder.refreshUnit);
    if (builder.removalListener != null) {
      cacheBuilder.removalListener(builder.removalListener);
    }
    cache = cacheBuilder.build(CacheLoader.asyncReloading(new CacheLoader<K, V>() {
      @Override
      public V load(K key) {
        return retry == null ? loader.apply(key) : Failsafe.with(retry).get(() -> loader.apply(key));
      }

      @Override
      public com.google.common.util.concurrent.ListenableFuture<V> reload(K key, V oldValue) {
        return com.google.common.util.concurrent.Futures.immediateFuture(loader.apply(key));
      }
    }, refresher));
  }

  public V get(K key) throws ExecutionException {
    return cache.get(key);
  }

  /** Stops the background reloads. */
  @Override
  public void close() {
    refresher.shutdownNow();
  }

  public static final class Builder<K, V> {
    private Function<K, V> dataLoader;
    private long refreshInterval = 60;
    private TimeUnit refreshUnit = TimeUnit.SECONDS;
    private long maxCacheSize = Long.MAX_VALUE;
    private RemovalListener<K, V> removalListener;
    private RetryPolicy retryPolicyInitialLoad;

    public Builder<K, V> dataLoader(Function<K, V> dataLoader) {
      this.dataLoader = dataLoader;
      return this;
    }

    public Builder<K, V> refreshInterval(long interval, TimeUnit unit) {
      this.refreshInterval = interval;
      this.refreshUnit = unit;
      return this;
    }

    public Builder<K, V> maxCacheSize(long maxCacheSize) {
      this.maxCacheSize = maxCacheSize;
      return this;
    }

    public Builder<K, V> removalListener(RemovalListener<K, V> removalListener) {
      this.removalListener = removalListener;
      return this;
    }

    public Builder<K, V> retryPolicyInitialLoad(RetryPolicy retryPolicy) {
      this.retryPolicyInitialLoad = retryPolicy;
      return this;
    }

    public AsyncRefreshingCache<K, V> build() {
      return new AsyncRefreshingCache<>(this);
    }
  }
}
