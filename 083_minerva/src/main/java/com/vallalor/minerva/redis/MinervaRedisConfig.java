/*
 * Plain mutable holder of Redis connection settings; its public fields carry defaults and are read
 * by SessionHeaderStoreFactory, which also overwrites sslTlsEnabled in IAM mode.
 */
package com.vallalor.minerva.redis;

/**
 * Redis configuration for Minerva
 */
public class MinervaRedisConfig {
  public String cacheserverHosts;
  public String authenticationMode;
  public String iamUserName;
  public String iamClusterName;
  public String iamRegionName;
  public String iamRoleArn;
  public String password;
  public String passwordLocation;
  public int poolSize = 32;
  public int socketTimeoutMs = 30000;
  /**
   * In seconds; the factory multiplies this by 1000 for the connect timeout, so the default 0 is
   * passed on as 0 ms.
   */
  public int connectionTimeoutS = 0;
  public int sessionTtlSeconds = 14400; // 4 hours default
  public boolean sslTlsEnabled = false;
  public boolean tlsHostnameValidation = true;
  public String sslProtocol = "TLSv1.2";

  public MinervaRedisConfig() {
  }

  public MinervaRedisConfig(String cacheserverHosts, String authenticationMode) {
    this.cacheserverHosts = cacheserverHosts;
    this.authenticationMode = authenticationMode;
  }
}
