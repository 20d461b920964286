/*
 * Holds the configuration property names for sizing and timing one connection pool, with fixed
 * presets for the primary and replica pools. Callers read the public final fields to look up each
 * setting, and the label tells the pools apart.
 */
package com.elverel.db.datasource.db;

public final class PoolConfigKeys {
  
  /**
   * Arguments go in constructor order: label, pool size, minimum idle, idle timeout, then
   * connection timeout keys.
   */
  public static final  PoolConfigKeys PRIMARY = new PoolConfigKeys(
      "primary",
      "jdbc.wg.connections",
      "jdbc.min_idle_connections",
      "jdbc.wg.hikari_connection_idle_timeout",
      "jdbc.wg.timeout"
  );
  public static final  PoolConfigKeys REPLICA = new PoolConfigKeys(
      "replica",
      "jdbc.read_replica.connections", 
      "jdbc.read_replica.min_idle_connections",
      "jdbc.read_replica.hikari_connection_idle_timeout",
      "jdbc.read_replica.timeout"
  );

  public final String label;
  public final String poolSizeKey;
  public final String minIdleKey;
  public final String idleTimeoutKey;
  public final String connectionTimeoutKey;
  
  public PoolConfigKeys(String label, String poolSizeKey, String minIdleKey, String idleTimeoutKey, String connectionTimeoutKey) {
    this.label = label;
    this.poolSizeKey = poolSizeKey;
    this.minIdleKey = minIdleKey;
    this.idleTimeoutKey = idleTimeoutKey;
    this.connectionTimeoutKey = connectionTimeoutKey;
  }
  

}
