/*
 * Spring binds the three pool settings from properties under the prefix through the setters; a
 * setting that is not set keeps the field default of 0.
 */
package com.vallalor.loom.common.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/** The pool that connects a document's connections side by side (maestro.connection_thread_pool.*). */
@Component
@ConfigurationProperties(prefix = "maestro.connection-thread-pool")
public class ConnectionThreadPoolProperties {

  /**
   * Relaxed binding maps this field to maestro.connection-thread-pool.thread-pool-size; the other
   * fields follow the same pattern.
   */
  private int threadPoolSize;
  private int maxThreadPoolSize;
  private long idleThreadTtlSeconds;

  public int getThreadPoolSize() {
    return threadPoolSize;
  }

  public void setThreadPoolSize(int threadPoolSize) {
    this.threadPoolSize = threadPoolSize;
  }

  public int getMaxThreadPoolSize() {
    return maxThreadPoolSize;
  }

  public void setMaxThreadPoolSize(int maxThreadPoolSize) {
    this.maxThreadPoolSize = maxThreadPoolSize;
  }

  public long getIdleThreadTtlSeconds() {
    return idleThreadTtlSeconds;
  }

  public void setIdleThreadTtlSeconds(long idleThreadTtlSeconds) {
    this.idleThreadTtlSeconds = idleThreadTtlSeconds;
  }
}
