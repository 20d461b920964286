/*
 * Checks the Redis connection pool by borrowing one connection and sending PING. The
 * CustomHealthIndicator base class is given a name, a timeout and a time key at construction. The
 * cached status and last-check time come from static fields on HealthCheckResource, so every
 * instance of this indicator shares them with that resource.
 */
package com.vallalor.loom.floweditor.health;

import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.loom.common.health.CustomHealthIndicator;
import com.vallalor.loom.floweditor.resources.HealthCheckResource;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import redis.clients.jedis.Jedis;

public class RedisHealthIndicator extends CustomHealthIndicator {
    public static final Long REDIS_HEALTH_CHECK_TIMEOUT = 5000L;
    private final JedisPoolWithLogging jedisPoolWithLogging;

    public RedisHealthIndicator(JedisPoolWithLogging jedisPoolWithLogging) {
        super( "Redis", REDIS_HEALTH_CHECK_TIMEOUT, "redisCheckTime");
        this.jedisPoolWithLogging = jedisPoolWithLogging;
    }

    @Override
    protected boolean performHealthCheck() throws Exception {
        if (jedisPoolWithLogging == null) {
            logger.warn("Redis pool is null, marking Redis as DOWN");
            return false;
        }

        // try-with-resources closes the Jedis, which returns it to the pool even when ping throws.
        try (Jedis jedis = jedisPoolWithLogging.getJedisPool().getResource()) {
            String pong = jedis.ping();
            // Any reply other than exactly PONG, including null, counts as down.
            return "PONG".equals(pong);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    protected AtomicBoolean getCachedStatus() {
        return HealthCheckResource.isRedisReady;
    }

    @Override
    protected AtomicReference<String> getCachedTime() {
        return HealthCheckResource.redisCheckTime;
    }
}
