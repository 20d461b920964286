/*
 * Only fixes the client type. The time to live comes second in this constructor but last in the
 * parent's, so arguments cannot be handed on by position.
 */
package com.vallalor.loom.common;

import redis.clients.jedis.JedisPool;

/**
 * The pool of the caches (client type "ttl"): each key its connections write expires after the
 * configured time to live, so cache entries that nobody removes do not stay in Redis for ever.
 */
public class JedisPoolWithLoggingAndTTL extends JedisPoolWithLogging {
    public JedisPoolWithLoggingAndTTL(JedisPool jedisPool, int ttlInSeconds, boolean log, int resetTokenMinIntervalMs) {
        super(jedisPool, log, "ttl", resetTokenMinIntervalMs, ttlInSeconds);
    }
}
