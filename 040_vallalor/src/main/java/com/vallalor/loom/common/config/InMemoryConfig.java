/*
 * Supplies process-local implementations of the entity cache, materialization cache, status map
 * and input node cache when external storage is configured as IN_MEMORY. The six injected settings
 * feed only two beans: five configure the LRU eviction policy of the materialization cache, and
 * the stale time configures the status map. Each bean method returns a new object, which Spring
 * keeps as a singleton.
 */
package com.vallalor.loom.common.config;

import com.vallalor.loom.cache.EntityCache;
import com.vallalor.loom.cache.EntityCacheInMemory;
import com.vallalor.loom.cache.MaterializationCache;
import com.vallalor.loom.cache.MaterializationCacheInMemory;
import com.vallalor.loom.cache.policy.LruCachePolicy;
import com.vallalor.loom.nodeCache.InMemoryInputNodeCache;
import com.vallalor.loom.nodeCache.InputNodeCache;
import com.vallalor.loom.rest.runtime.StatusMap;
import com.vallalor.loom.rest.runtime.StatusMapInMemory;
import com.vallalor.loom.rest.spring.configHelpers.ConditionalOnStringApplicationProperty;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/** In-memory cache and status beans, used when external storage is IN_MEMORY. */
@Configuration
@ConditionalOnStringApplicationProperty(
    property = "maestro.floweditor.externalStorage",
    val = "IN_MEMORY")
public class InMemoryConfig {
  /**
   * None of these placeholders has a default, so startup fails if any of the cache or stale time
   * properties is missing.
   */
  @Value("${maestro.cache_size_limit}")
  private long cacheSizeLimit;

  @Value("${maestro.cache_eviction_schedule_delay_in_ms}")
  private long cacheEvictionScheduleDelayInMs;

  @Value("${maestro.cache_eviction_schedule_period_in_ms}")
  private long cacheEvictionSchedulePeriodInMs;

  @Value("${maestro.enable_cache_eviction}")
  private boolean enableCacheEviction;

  @Value("${maestro.enable_cache_entry_tombstone}")
  private boolean enableCacheEntryTombstone;

  @Value("${maestro.stale_time}")
  private long staleTime;

  @Bean
  public EntityCache entityCache() {
    return new EntityCacheInMemory();
  }

  @Bean
  public MaterializationCache getMaterializationCache() {
    // The policy takes five positional arguments in this order, so reordering them here can
    // silently swap limits, delays or switches.
    return new MaterializationCacheInMemory(
        new LruCachePolicy(
            cacheSizeLimit,
            cacheEvictionScheduleDelayInMs,
            cacheEvictionSchedulePeriodInMs,
            enableCacheEviction,
            enableCacheEntryTombstone));
  }

  @Bean
  public StatusMap getStatusMap() {
    return new StatusMapInMemory(staleTime);
  }

  @Bean
  public InputNodeCache getInputNodeCache() {
    return new InMemoryInputNodeCache();
  }
}
