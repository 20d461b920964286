/*
 * Logs connection-pool health for each named Redis pool on a repeating schedule. start queues
 * logConnectionStats on a single-thread scheduler. Each pass walks the shared pool map and logs
 * counts, timings and lifetime operation totals. It then warns when callers are waiting or every
 * connection is in use. shutdown stops the scheduler when the container destroys the bean.
 */
package com.vallalor.loom.rest.impl;

import jakarta.annotation.PreDestroy;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.JedisPool;

public class RedisConnectionMonitorService {
  private static final Logger logger = LoggerFactory.getLogger(RedisConnectionMonitorService.class);
  /**
   * A fixed-rate task never runs concurrently with itself, so a slow pass delays the next one
   * instead of overlapping it.
   */
  protected ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

  private final Map<String, JedisPool> jedisPools;

  public RedisConnectionMonitorService(Map<String, JedisPool> jedisPools) {
    this.jedisPools = jedisPools;
  }

  /**
   * intervalSeconds must be positive or scheduleAtFixedRate throws; the first pass runs
   * immediately, and each further call adds another repeating task.
   */
  public void start(final int intervalSeconds) {
    scheduler.scheduleAtFixedRate(
        this::logConnectionStats, 0, intervalSeconds, java.util.concurrent.TimeUnit.SECONDS);
  }

  public void logConnectionStats() {
    for (Map.Entry<String, JedisPool> entry : jedisPools.entrySet()) {
      String poolName = entry.getKey();
      JedisPool jedisPool = entry.getValue();

      // The catch is per pool, so one failing pool is logged and the loop moves on; it also keeps
      // exceptions out of the scheduled task, where one would cancel all later runs.
      try {
        if (jedisPool == null) {
          logger.warn("Redis pool is null: {}", poolName);
          continue;
        }

        // Each getter reads the pool at its own moment, so total may not match the logged active
        // plus idle; Map.of also gives no fixed key order in the output.
        Map<String, Object> connectionMetrics =
            Map.of(
                "active", jedisPool.getNumActive(),
                "idle", jedisPool.getNumIdle(),
                "waiters", jedisPool.getNumWaiters(),
                "total", jedisPool.getNumActive() + jedisPool.getNumIdle());

        Map<String, Object> timeMetrics =
            Map.of(
                "meanActiveMS", jedisPool.getMeanActiveTimeMillis(),
                "meanIdleMS", jedisPool.getMeanIdleTimeMillis(),
                "meanBorrowWaitMS", jedisPool.getMeanBorrowWaitTimeMillis(),
                "maxBorrowWaitMS", jedisPool.getMaxBorrowWaitTimeMillis());

        Map<String, Object> operationalMetrics =
            Map.of(
                "created", jedisPool.getCreatedCount(),
                "borrowed", jedisPool.getBorrowedCount(),
                "destroyed", jedisPool.getDestroyedCount(),
                "destroyedByBorrowValidation", jedisPool.getDestroyedByBorrowValidationCount(),
                "returned", jedisPool.getReturnedCount());

        logger.info(
            "name: {}, connections: {}, time: {}, operations: {}",
            poolName,
            connectionMetrics,
            timeMetrics,
            operationalMetrics);

        // add more advanced metrics if necessary

        if (jedisPool.getNumWaiters() > 0) {
          logger.warn(
              "Redis pool {} has waiting connections!: {}",
              poolName,
              jedisPool.getNumWaiters());
        }

        // Only exact equality warns: active 8 with max total 8 warns, active 7 does not.
        if (jedisPool.getNumActive() == jedisPool.getMaxTotal()) {
          logger.warn(
              "Redis pool {} is at max capacity (max total={})!",
              poolName,
              jedisPool.getMaxTotal());
        }

      } catch (Exception e) {
        logger.error("Failed to collect metrics for Redis pool: {}", poolName, e);
      }
    }
  }

  @PreDestroy
  public void shutdown() {
    logger.info("[RedisConnectionMonitorService]: Shutting down");
    // Stops further passes without waiting for one already running.
    scheduler.shutdown();
    logger.info("[RedisConnectionMonitorService]: Shut down");
  }
}
