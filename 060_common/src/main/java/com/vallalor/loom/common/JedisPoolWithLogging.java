/*
 * Pairs a Jedis pool with the settings each borrowed connection needs: whether to log, the client
 * type that tags log lines, and a time to live for written keys. getResource is the path callers
 * take; the raw pool stays reachable through getJedisPool.
 */
package com.vallalor.loom.common;

import redis.clients.jedis.JedisPool;

/**
 * A Redis connection pool of one client type ("default", or the cache's). Its connections log
 * each command they run, with the client type and the time taken, when logging is on.
 */
public class JedisPoolWithLogging {
    private final JedisPool jedisPool;
    private final boolean log;
    private final String clientType;
    private final int ttlSeconds;

    public JedisPoolWithLogging(JedisPool jedisPool, boolean log, String clientType, int resetTokenMinIntervalMs) {
        this(jedisPool, log, clientType, resetTokenMinIntervalMs, 0);
    }

    /** A pool whose connections give each key they write a time to live of ttlSeconds (0: none). */
    protected JedisPoolWithLogging(JedisPool jedisPool, boolean log, String clientType, int resetTokenMinIntervalMs,
                                   int ttlSeconds) {
        this.jedisPool = jedisPool;
        this.log = log;
        this.clientType = clientType;
        this.ttlSeconds = ttlSeconds;
        // resetTokenMinIntervalMs paces renewals of a sign-in token (IAM mode); the pool's own
        // credentials object renews it, so nothing here uses it.
    }

    /** A connection from the pool; closing it gives it back. */
    public JedisWithLogging getResource() {
        // Every call wraps a newly borrowed connection in a new wrapper, and the caller must close
        // it, for example with try-with-resources, or the connection never goes back to the pool.
        return new JedisWithLogging(jedisPool.getResource(), log, clientType, ttlSeconds);
    }

    /**
     * Connections borrowed straight from this pool neither log nor set a time to live.
     */
    public JedisPool getJedisPool() {
        return jedisPool;
    }

    public String getClientType() {
        return clientType;
    }
}
