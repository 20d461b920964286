package com.elverel.minerva.redis;

/**
 * Configuration for Redis connection pooling.
 * Fields are public and read directly by the session header store factory.
 */
public class MinervaRedisConfig {
    public String cacheserverHosts;  // Redis server addresses, e.g., "host1:6379,host2:6379,host3:6379"
    public String authenticationMode;  // "password" or "iam"
    public String password;  // password from config
    public String passwordLocation;  // password from file
    public String iamUserName;
    public String iamClusterName;
    public String iamRegionName;
    public String iamRoleArn;
    public int poolSize = 32;  // Maximum connections in the pool
    public int socketTimeoutMs= 30000;
    /**
     * Seconds. The factory multiplies this by 1000 before passing it to the client config, so 5
     * becomes 5000 ms.
     */
    public int connectionTimeoutS = 0;
    /**
     * Set on every store and, where GETEX is accepted, reset on every read. 14400 s is four hours.
     */
    public int sessionTtlSeconds = 14400;
    public boolean sslTlsEnabled = false;
    public boolean tlsHostnameValidation = true;  // When true, requires valid hostname in certificate; when false, allows all hostnames
    /**
     * Passed to SSLContext.getInstance, so a name the JVM does not know makes pool creation fail.
     */
    public String sslProtocol = "TLSv1.2";  // SSL/TLS protocol: "TLS", "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"

    public MinervaRedisConfig() {
    }

    public MinervaRedisConfig(String cacheserverHosts, String authenticationMode) {
        this.cacheserverHosts = cacheserverHosts;
        this.authenticationMode = authenticationMode;
    }
}
