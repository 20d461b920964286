/*
 * Keeps flow edit sessions in Redis. Each session is a hash whose key is KEY_PREFIX plus its
 * derived storage key, and each user has a list, keyed by USER_KEY_PREFIX plus the user id, that
 * holds the full hash keys of that user's sessions. insert writes the hash and appends its key to
 * the user list, while update and updateSession overwrite only a hash that already exists. reap
 * and timeout mark the hash REAPED or EXPIRED and take it off the user list, so get then throws a
 * state-specific exception instead of returning it. isReapNecessary and getReapCandidate measure
 * the user list against the per-user limit, and getBatch, getAll and getActiveSessionCountByUserId
 * read session hashes and keep only ACTIVE ones.
 */
package com.vallalor.loom.floweditor.session;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.loom.common.JedisWithLogging;
import com.vallalor.loom.common.telemetry.LoomEmitter;
import com.vallalor.loom.common.telemetry.LtEventPayloadEntry;
import com.vallalor.loom.common.telemetry.LtEventType;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionCacheUnavailableException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionNotFoundByStorageKeyException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionNotFoundException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionReapedStorageKeyException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionTimeoutStorageKeyException;
import com.vallalor.loom.rest.impl.LocalTelemetryService;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Transaction;
import redis.clients.jedis.exceptions.JedisConnectionException;
import redis.clients.jedis.params.ScanParams;
import redis.clients.jedis.resps.ScanResult;

public class FlowEditSessionStoreInRedis implements FlowEditSessionStore {

    private static final Logger LOGGER = LoggerFactory.getLogger(FlowEditSessionStoreInRedis.class);

    /**
     * Session hashes and user lists share one database, so the two prefixes keep their keys apart,
     * and scans that match KEY_PREFIX never pick up a user list.
     */
    private static final String KEY_PREFIX = "pwa_flow_s:";
    private static final String USER_KEY_PREFIX = "pwa_flow_u:";
    /**
     * Shared by every instance; each constructor call sets it to ignore unknown properties, so a
     * stored hash with fields the session class lacks still deserializes.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private final JedisPoolWithLogging jedisPool;
    private final int redisDatabase;
    /**
     * Per-user session limit, compared with the length of the user list by isReapNecessary and
     * getReapCandidate.
     */
    private final int maxConcurrentSessionPerUser;

    /**
     * Used by insert and getBatch: after a failed attempt the block is run up to 3 more times,
     * waiting one second between tries.
     */
    private final RetryPolicy retryPolicy = new RetryPolicy()
        .withDelay(1, TimeUnit.SECONDS)
        .withMaxRetries(3);

    public FlowEditSessionStoreInRedis(JedisPoolWithLogging jedisPool, int redisDatabase,
        int maxConcurrentSessionPerUser) {

        this.jedisPool = jedisPool;
        this.redisDatabase = redisDatabase;
        this.maxConcurrentSessionPerUser = maxConcurrentSessionPerUser;
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private String getUserKey(FlowEditSession flowEditSession) {
        return USER_KEY_PREFIX + flowEditSession.getUserId();
    }

    private String getUserKey(int userId) {
        return USER_KEY_PREFIX + userId;
    }

    @Override
    public FlowEditSession insert(FlowEditSession flowEditSession) {
        // The full hash key; this exact string is what goes into the user list and what
        // removeSessionForUser later removes from it.
        String storageKey = KEY_PREFIX + FlowEditSessionStore.deriveStorageKey(flowEditSession);
        String userStorageKey = getUserKey(flowEditSession);
        Map<String, String> values = convertFlowEditSessionIntoRedisValues(flowEditSession);

        try (JedisWithLogging jedis = jedisPool.getResource()) {
            // A pooled connection may be left on another database, so every method selects
            // redisDatabase before it touches any key.
            jedis.select(redisDatabase);
            // The hash is written before and outside the retry, so a retry only repeats the
            // user-list step; hmset merges the fields into any hash already stored under this key.
            jedis.hmset(storageKey, values);

            // The user-list step runs under retryPolicy on the same connection for every attempt,
            // and once the retries are used up the failure is logged.
            Failsafe.with(retryPolicy)
                .onRetriesExceeded(
                    throwable -> LOGGER.error("Failed to insert FlowEditSession", throwable))
                .run(() -> {
                    jedis.watch(userStorageKey);
                    // Reads indices 0 to 100 inclusive, at most 101 keys; the contains check keeps
                    // a second insert of the same session from listing its key twice.
                    List<String> sessions = jedis.lrange(userStorageKey, 0, 100);

                    if (!sessions.contains(storageKey)) {
                        // Appends at the tail, so the list keeps the order in which sessions were
                        // first inserted.
                        jedis.rpush(userStorageKey, storageKey);
                    }
                });
        }

        // Returns the same object it was given, unchanged by the store.
        return flowEditSession;
    }

    /**
     * Tells us whether a session is going to need a reap before creating a new session.
     */
    @Override
    public boolean isReapNecessary(int userId, String siteLuid) {
        String userStorageKey = getUserKey(userId);

        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            List<String> sessions = jedis.lrange(userStorageKey, 0, 100);

            // True once the user already holds the limit, e.g. a limit of 3 with 3 listed keys
            // gives true, because one more session would go over it.
            if (sessions.size() >= maxConcurrentSessionPerUser) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void update(FlowEditSession flowEditSession)
        throws FlowEditSessionNotFoundException, FlowEditSessionCacheUnavailableException {
        String storageKey = KEY_PREFIX + FlowEditSessionStore.deriveStorageKey(flowEditSession);
        Map<String, String> values = convertFlowEditSessionIntoRedisValues(flowEditSession);
        FlowEditSessionStore.logIfUpdatingNonActiveSession(flowEditSession, "update", LOGGER);

        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            // The watch, the existence check and the MULTI/EXEC block go together: if another
            // client changes the hash after the watch, EXEC discards the write.
            jedis.watch(storageKey);
            // Only existing hashes are overwritten; without this check hmset would create a new
            // hash for a session that was never inserted.
            if (!jedis.exists(storageKey)) {
                throw new FlowEditSessionNotFoundException(
                    new ServerStatusInfo(new TableauErrorCode(-592925181), TableauErrorSource.Client,
                        TableauStatusCode.NOT_FOUND),
                    flowEditSession.getSessionId());
            }
            Transaction multi = jedis.multi();
            multi.hmset(storageKey, values);
            multi.exec();
        } catch (JedisConnectionException jedisConnectionException) {
            // Connection failures are rethrown as the cache-unavailable exception; the
            // try-with-resources still returns the connection to the pool.
            throw new FlowEditSessionCacheUnavailableException(jedisConnectionException);
        }
    }

    @Override
    public void updateSession(String oldSessionId, FlowEditSession flowEditSession)
        throws FlowEditSessionNotFoundException, FlowEditSessionCacheUnavailableException {
        // The hash is found from the passed session's derived key, and update then logs a second
        // time under its own name.
        FlowEditSessionStore.logIfUpdatingNonActiveSession(flowEditSession, "updateSession", LOGGER);
        update(flowEditSession);
    }

    private void removeSessionForUser(FlowEditSession flowEditSession)
        throws FlowEditSessionCacheUnavailableException {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            // Count 0 removes every occurrence of the session's hash key from the user list; the
            // session hash itself stays in Redis.
            jedis.lrem(getUserKey(flowEditSession), 0,
                KEY_PREFIX + FlowEditSessionStore.deriveStorageKey(flowEditSession));
        } catch (JedisConnectionException jedisConnectionException) {
            throw new FlowEditSessionCacheUnavailableException(jedisConnectionException);
        }
    }

    @Override
    public void reap(FlowEditSession flowEditSession)
        throws FlowEditSessionCacheUnavailableException {
        // The hash stays stored as REAPED, so a later get throws
        // FlowEditSessionReapedStorageKeyException rather than not-found.
        updateSessionStateAndRemoveUserSession(flowEditSession, FlowEditSession.State.REAPED);
    }

    @Override
    public void timeout(FlowEditSession flowEditSession)
        throws FlowEditSessionCacheUnavailableException {
        // The hash stays stored as EXPIRED, so a later get throws
        // FlowEditSessionTimeoutStorageKeyException rather than not-found.
        updateSessionStateAndRemoveUserSession(flowEditSession, FlowEditSession.State.EXPIRED);
    }

    @Override
    public FlowEditSession get(String draftId, String wgSessionId, String siteLuid)
        throws FlowEditSessionNotFoundByStorageKeyException, FlowEditSessionReapedStorageKeyException,
        FlowEditSessionTimeoutStorageKeyException, FlowEditSessionCacheUnavailableException {

        // The unprefixed key is the one passed to the exceptions; the prefixed key below is the
        // one read from Redis.
        String storageKey = FlowEditSessionStore.deriveStorageKey(draftId, wgSessionId);
        String key = KEY_PREFIX + storageKey;
        Map<String, String> mapFromRedis;
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            // hgetAll gives an empty map for a missing key, and the converter turns that into an
            // empty Optional.
            mapFromRedis = jedis.hgetAll(key);
        } catch (JedisConnectionException jedisConnectionException) {
            throw new FlowEditSessionCacheUnavailableException(jedisConnectionException);
        }

        Optional<FlowEditSession> session = convertRedisValuesIntoFlowEditSession(mapFromRedis);
        // A missing hash and one that fails to deserialize both end in the not-found exception;
        // REAPED and EXPIRED sessions are thrown with the loaded session attached.
        if (session.isPresent()) {
            if (session.get().getState() == FlowEditSession.State.REAPED) {
                throw new FlowEditSessionReapedStorageKeyException(
                    new ServerStatusInfo(new TableauErrorCode(-911740797),
                        TableauErrorSource.Client, TableauStatusCode.DEADLINE_EXCEEDED),
                    storageKey, session.get());
            } else if (session.get().getState() == FlowEditSession.State.EXPIRED) {
                throw new FlowEditSessionTimeoutStorageKeyException(
                    new ServerStatusInfo(new TableauErrorCode(-1299600510),
                        TableauErrorSource.Client, TableauStatusCode.DEADLINE_EXCEEDED),
                    storageKey, session.get());
            }
            return session.get();
        } else {
            throw new FlowEditSessionNotFoundByStorageKeyException(
                new ServerStatusInfo(new TableauErrorCode(697574381),
                    TableauErrorSource.Client, TableauStatusCode.NOT_FOUND),
                storageKey);
        }
    }

    @Override
    /**
     * Get the most likely session to be chosen as the candidate to be reaped for
     * emitting telemetry. If there are multiple sessions that need to be reaped
     * due to not adhering to session management counts, there is no guarantee that
     * this is the oldest session, that will be reaped, but it is likely.
     */
    public FlowEditSession getReapCandidate(int userId, String siteLuid)
        throws FlowEditSessionCacheUnavailableException {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            String userStorageKey = getUserKey(userId);
            jedis.watch(userStorageKey);
            List<String> sessions = jedis.lrange(userStorageKey, 0, 100);
            // Picks a candidate only when the list is longer than the limit, e.g. with a limit of
            // 3, four keys give a candidate and three give null.
            if (sessions.size() > maxConcurrentSessionPerUser) {
                // Loads every listed hash, drops the empty or unreadable ones, and keeps the
                // session with the earliest last access time.
                FlowEditSession flowEditSession = sessions.stream()
                    .map(s -> convertRedisValuesIntoFlowEditSession(jedis.hgetAll(s)))
                    .filter(Optional::isPresent)
                    .min(Comparator.comparing(session -> session.get().getLastAccessTime()))
                    .get()
                    .get();
                List<LtEventPayloadEntry> payload = new ArrayList<>();
                LocalTelemetryService.addSiteAndUserLuid(payload, flowEditSession,
                    "site_luid", "user_luid");
                // The SessionReaped event is sent here, when the candidate is chosen, carrying the
                // site and user ids added to the payload just above.
                LoomEmitter.getInstance().emit(LtEventType.SessionReaped, payload, flowEditSession);
                LOGGER.info("Session: {} draft: {} last access time: {} is chosen as reap candidate",
                    flowEditSession.getSessionId(), flowEditSession.getDraftId(),
                    flowEditSession.getLastAccessTime());
                return flowEditSession;
            }

        } catch (JedisConnectionException jedisConnectionException) {
            throw new FlowEditSessionCacheUnavailableException(jedisConnectionException);
        }

        // Reached when the user list is at or under the limit.
        return null;
    }

    @Override
    public ImmutablePair<Integer, List<FlowEditSession>> getBatch(Integer cursor) {
        LOGGER.debug("Get a batch of FlowEditSession from cursor position {}", cursor);
        ScanParams scanParams = new ScanParams();
        // SCAN walks the keyspace in steps; the match keeps only session hashes, and BATCH_SIZE is
        // only a hint, so one call can return more keys, fewer, or none.
        scanParams.match(KEY_PREFIX + "*");
        scanParams.count(BATCH_SIZE);

        // The whole scan step is retried, and each attempt takes a fresh connection because the
        // resource is opened inside the lambda.
        return Failsafe.with(retryPolicy)
            .onRetriesExceeded(
                throwable -> LOGGER.error("Failed to get FlowEditSession batch", throwable))
            .onFailedAttempt(throwable -> LOGGER.warn(
                "Attempt to get FlowEditSession batch failed",
                throwable))
            .get(() -> {
                try (JedisWithLogging jedis = jedisPool.getResource()) {
                    jedis.select(redisDatabase);
                    // The cursor goes to Redis as a string: 0 starts a new scan, and a returned 0
                    // means the scan is complete.
                    ScanResult<String> keys = jedis.scan(cursor.toString(), scanParams);
                    List<FlowEditSession> flowEditSessions = keys.getResult().stream()
                        .map(key -> {
                                Optional<FlowEditSession> flowEditSession = convertRedisValuesIntoFlowEditSession(
                                    jedis.hgetAll(key));
                                // Vanished or unreadable hashes become null and are filtered out
                                // along with ended sessions, so the list can be shorter than the
                                // keys scanned.
                                return flowEditSession.orElse(null);
                            }
                        )
                        .filter(flowEditSession -> flowEditSession != null
                            && flowEditSession.getState() == FlowEditSession.State.ACTIVE)
                        .collect(Collectors.toList());
                    LOGGER.debug("Return a batch of FlowEditSessions. Batch size: {}",
                        flowEditSessions.size());
                    // The next cursor goes on the left for the caller to pass back, and the ACTIVE
                    // sessions go on the right.
                    return new ImmutablePair<>(Integer.valueOf(keys.getCursor()), flowEditSessions);
                }
            });
    }

    @Override
    @VisibleForTesting
    public List<FlowEditSession> getAll() {
        List<FlowEditSession> sessions = new ArrayList<>();
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            // KEYS collects every matching key in one call, unlike the stepwise scan in getBatch.
            Set<String> keys = jedis.keys(KEY_PREFIX + "*");
            keys.forEach(key -> {
                Optional<FlowEditSession> session = convertRedisValuesIntoFlowEditSession(
                    jedis.hgetAll(key));
                if (session.isPresent()) {
                    sessions.add(session.get());
                }
            });
        }

        // REAPED and EXPIRED hashes stay in Redis, but only ACTIVE sessions are returned.
        return sessions.stream()
            .filter(session -> session.getState() == FlowEditSession.State.ACTIVE)
            .collect(Collectors.toList());
    }

    private Map<String, String> convertFlowEditSessionIntoRedisValues(FlowEditSession session) {
        // Jackson turns the bean into a map of property names to values, and toString flattens
        // each value; nulls become the text null because Collectors.toMap rejects null values.
        Map<String, Object> map = OBJECT_MAPPER.convertValue(session, Map.class);
        Map<String, String> newMap = map.entrySet().stream()
            .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue() != null
                ? e.getValue().toString()
                : "null"));
        return newMap;
    }

    private Optional<FlowEditSession> convertRedisValuesIntoFlowEditSession(
        Map<String, String> redisValues) {
        // An empty map means the key did not exist in Redis.
        if (redisValues.isEmpty()) {
            return Optional.empty();
        }

        try {
            // Goes through JSON text so that Jackson can turn the stored strings back into the
            // session's typed properties.
            String jsonValue = OBJECT_MAPPER.writeValueAsString(redisValues);
            FlowEditSession session = OBJECT_MAPPER.readValue(jsonValue, FlowEditSession.class);
            return Optional.of(session);
        } catch (IOException ex) {
            // A deserialization failure is swallowed, so to callers it looks the same as a missing
            // session.
            return Optional.empty();
        }
    }

    private void updateSessionStateAndRemoveUserSession(FlowEditSession flowEditSession,
        FlowEditSession.State state) throws FlowEditSessionCacheUnavailableException {
        try {
            // The state is set on the caller's object, so the caller sees the new state even when
            // the update below fails.
            flowEditSession.setState(state);
            update(flowEditSession);
        } catch (FlowEditSessionNotFoundException e) {
            // A missing hash is only logged; the user-list entry is still removed below, so it no
            // longer counts toward the limit.
            LOGGER.info("Session {} not found. Failed to update status to {}",
                flowEditSession.getSessionId(), state);
        }
        removeSessionForUser(flowEditSession);
    }

    @Override
    public Map<Integer, Integer> getActiveSessionCountByUserId() {
        // Starts a full scan at cursor 0 and loops until SCAN returns 0 again, adding up ACTIVE
        // sessions by user id across batches.
        Integer cursor = 0;
        Map<Integer, Integer> sessionsPerUser = new HashMap<>();
        do {
            ImmutablePair<Integer, List<FlowEditSession>> result = getBatch(cursor);
            result.right.forEach(s -> {
                int userId = s.getUserId();
                Integer numSessions = sessionsPerUser.getOrDefault(userId, 0);
                // Counts add up across batches, e.g. a user with 2 sessions in one batch and 1 in
                // a later batch ends with 3.
                sessionsPerUser.put(userId, numSessions + 1);
            });
            cursor = result.left;
        } while (cursor != 0);

        return sessionsPerUser;
    }
}
