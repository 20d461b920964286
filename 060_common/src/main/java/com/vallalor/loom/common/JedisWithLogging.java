/*
 * Wraps one borrowed Jedis connection, and every command goes through run, which times and logs it
 * when logging is on. The writes set, hset, hmset and rpush also pass their result through
 * written, which adds an EXPIRE for the key when a time to live is set. Other commands that create
 * or change keys (incr, incrBy, del, lrem, hdel) set no expiry, and nothing queued on a
 * Transaction from multi is logged or expired. A Jedis connection is not thread-safe, so one
 * instance serves one thread until close.
 */
package com.vallalor.loom.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Transaction;
import redis.clients.jedis.params.ScanParams;
import redis.clients.jedis.resps.ScanResult;

/**
 * A pooled Redis connection with the commands the program runs. With logging on, each command is
 * logged with the pool's client type, its key and the time it took. Closing gives the connection
 * back to its pool.
 */
public class JedisWithLogging implements AutoCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(JedisWithLogging.class);

    private final Jedis jedis;
    private final boolean log;
    private final String clientType;
    private final int ttlSeconds;

    public JedisWithLogging(Jedis jedis, boolean log, String clientType) {
        this(jedis, log, clientType, 0);
    }

    /** With ttlSeconds above 0, each key written by set, hset, hmset or rpush expires after that time. */
    public JedisWithLogging(Jedis jedis, boolean log, String clientType, int ttlSeconds) {
        this.jedis = jedis;
        this.log = log;
        this.clientType = clientType;
        this.ttlSeconds = ttlSeconds;
    }

    /**
     * Runs after the write, so EXPIRE is a second command that goes to Redis and into the log on
     * its own. Each write restarts the countdown, so a key expires ttlSeconds after its latest
     * write, not its first; a ttlSeconds of 0 or below skips it.
     */
    private <T> T written(String key, T result) {
        if (ttlSeconds > 0) {
            run("EXPIRE", key, () -> jedis.expire(key, ttlSeconds));
        }
        return result;
    }

    /**
     * With logging off, the call runs untimed. With it on, the finally block logs even when the
     * command throws. Nanoseconds become whole milliseconds by integer division, so 2,500,000 ns
     * logs as 2 ms and anything under 1 ms logs as 0.
     */
    private <T> T run(String command, String key, Supplier<T> call) {
        if (!log) {
            return call.get();
        }
        long start = System.nanoTime();
        try {
            return call.get();
        } finally {
            LOGGER.info("redis {} {} {} took {} ms", clientType, command, key, (System.nanoTime() - start) / 1_000_000);
        }
    }

    public String select(int index) {
        // The database index fills the key column of the log line.
        return run("SELECT", String.valueOf(index), () -> jedis.select(index));
    }

    public String get(String key) {
        return run("GET", key, () -> jedis.get(key));
    }

    public String set(String key, String value) {
        return written(key, run("SET", key, () -> jedis.set(key, value)));
    }

    public boolean exists(String key) {
        return run("EXISTS", key, () -> jedis.exists(key));
    }

    public long del(String key) {
        return run("DEL", key, () -> jedis.del(key));
    }

    public Set<String> keys(String pattern) {
        return run("KEYS", pattern, () -> jedis.keys(pattern));
    }

    public ScanResult<String> scan(String cursor, ScanParams params) {
        return run("SCAN", cursor, () -> jedis.scan(cursor, params));
    }

    public long incr(String key) {
        return run("INCR", key, () -> jedis.incr(key));
    }

    public long incrBy(String key, long increment) {
        return run("INCRBY", key, () -> jedis.incrBy(key, increment));
    }

    public String hget(String key, String field) {
        return run("HGET", key, () -> jedis.hget(key, field));
    }

    public long hset(String key, String field, String value) {
        return written(key, run("HSET", key, () -> jedis.hset(key, field, value)));
    }

    public String hmset(String key, Map<String, String> hash) {
        return written(key, run("HMSET", key, () -> jedis.hmset(key, hash)));
    }

    public Map<String, String> hgetAll(String key) {
        return run("HGETALL", key, () -> jedis.hgetAll(key));
    }

    public Set<String> hkeys(String key) {
        return run("HKEYS", key, () -> jedis.hkeys(key));
    }

    public long hdel(String key, String... fields) {
        return run("HDEL", key, () -> jedis.hdel(key, fields));
    }

    public long rpush(String key, String... values) {
        return written(key, run("RPUSH", key, () -> jedis.rpush(key, values)));
    }

    public List<String> lrange(String key, long start, long stop) {
        return run("LRANGE", key, () -> jedis.lrange(key, start, stop));
    }

    public long lrem(String key, long count, String value) {
        return run("LREM", key, () -> jedis.lrem(key, count, value));
    }

    public String watch(String... keys) {
        // The keys are logged joined by commas, for example a,b.
        return run("WATCH", String.join(",", keys), () -> jedis.watch(keys));
    }

    public Transaction multi() {
        // Logged with an empty key; only opening the transaction is timed, not its queued commands
        // or exec.
        return run("MULTI", "", jedis::multi);
    }

    /** The matching settings as name, value, name, value... */
    public List<String> configGet(String pattern) {
        // Flattens the returned map in its iteration order, so {maxmemory=0} becomes [maxmemory,
        // 0]; the logged time includes the flattening.
        return run("CONFIG GET", pattern, () -> {
            List<String> pairs = new ArrayList<>();
            jedis.configGet(pattern).forEach((name, value) -> {
                pairs.add(name);
                pairs.add(value);
            });
            return pairs;
        });
    }

    public String configSet(String name, String value) {
        return run("CONFIG SET", name, () -> jedis.configSet(name, value));
    }

    @Override
    public void close() {
        jedis.close();
    }
}
