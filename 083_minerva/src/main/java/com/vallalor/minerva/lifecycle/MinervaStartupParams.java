/*
 * Holds the settings used to reach or launch tabminerva as public mutable fields with defaults;
 * MinervaProcess reads port, retry timings, spawnHyper and serverParameters, and its
 * loadParameters writes extra entries into serverParameters.
 */
package com.vallalor.minerva.lifecycle;

import com.vallalor.grpc.interceptors.authentication.SecurityHelper;
import com.vallalor.minerva.redis.MinervaRedisConfig;

import java.util.HashMap;
import java.util.Map;

public class MinervaStartupParams {
    public String host = "localhost";
    public int port = 0;
    public int messageSize = Integer.MAX_VALUE;
    public int connectionTimeoutMs = 10000;
    public long keepAliveMs = 30000;
    public int keepAliveTimeoutMs = 10000;
    public SecurityHelper securityHelper = null;
    public boolean spawnMinerva = false;
    public boolean spawnHyper = false;
    public Map<String,String> serverParameters = new HashMap<>();
    public int startupRetrySleepIntervalMs = 5000;
    public int portFileRetryLimit = 25;
    public MinervaRedisConfig redisConfig = null;
    public boolean useMinervaHyperService = false;
}
