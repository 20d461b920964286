/*
 * Only forwards its arguments to the JedisPool constructor. Every connection opens with
 * clientConfig's settings, such as credentials and timeouts, and the pool's size and borrowing
 * follow poolConfig.
 */
package com.vallalor.loom.common;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisClientConfig;
import redis.clients.jedis.JedisPool;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

/** A Redis pool whose connections open with the given client settings (e.g. the IAM sign-in ones). */
public class JedisPoolWithClientConfigAccess extends JedisPool {
    public JedisPoolWithClientConfigAccess(GenericObjectPoolConfig<Jedis> poolConfig, HostAndPort hostAndPort,
                                           JedisClientConfig clientConfig) {
        super(poolConfig, hostAndPort, clientConfig);
    }
}
