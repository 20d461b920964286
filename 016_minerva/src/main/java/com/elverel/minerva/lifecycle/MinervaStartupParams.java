package com.elverel.minerva.lifecycle;

import com.elverel.minerva.redis.MinervaRedisConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The MinervaStartupParams class specifies the various parameters
 * for Minerva startup and usage.
 */
public class MinervaStartupParams {
    public String host = "localhost";
    /**
     * 0 is in the range loadParameters accepts; the real listening port comes from the port file.
     */
    public int port = 0;
    public int messageSize = Integer.MAX_VALUE;
    public int connectionTimeoutMs = 10000;
    public long keepAliveMs = 30000;
    public int keepAliveTimeoutMs = 10000;
    public Supplier<String> requestSecretSupplier = null;
    public boolean spawnMinerva = false;
    public boolean spawnHyper = false;
    /**
     * loadParameters adds derived keys to this map and overwrites some existing ones.
     */
    public Map<String, String> serverParameters = new HashMap<>();
    // Configurable retry count and sleep intervals for retrying Minerva start attempts.
    public int startupRetrySleepIntervalMs = 5000;
    /**
     * Number of extra port-file polls per start attempt. The sleep interval above also separates
     * start attempts.
     */
    public int portFileRetryLimit = 25;
    public MinervaRedisConfig redisConfig = null;
    public boolean useMinervaHyperService = false;
}
