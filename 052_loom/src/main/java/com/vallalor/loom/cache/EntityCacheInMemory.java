/*
 * Keeps logical models in a two-level concurrent map, first by session key and then by node hash.
 * sessionKey is shared with EntityCacheInRedis, so both classes split sessions in the same way.
 */
package com.vallalor.loom.cache;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The entity cache in memory: one map per session (sessions without an id share one).
 */
public class EntityCacheInMemory implements EntityCache {
    /**
     * The outer key is from sessionKey and the inner key is the node hash. Both levels are
     * ConcurrentHashMaps, so threads can read and write without outside locking.
     */
    private final Map<String, Map<String, LogicalModel>> modelsBySession = new ConcurrentHashMap<>();

    /**
     * A null session or a session with a null id maps to one shared key, so all such sessions see
     * each other's models.
     */
    static String sessionKey(FlowEditSession flowEditSession) {
        return flowEditSession == null || flowEditSession.getSessionId() == null ? "" : flowEditSession.getSessionId();
    }

    @Override
    public LogicalModel get(String hash, FlowEditSession flowEditSession) {
        Map<String, LogicalModel> models = modelsBySession.get(sessionKey(flowEditSession));
        // A session that has stored nothing has no inner map, and its lookups return null.
        return models == null ? null : models.get(hash);
    }

    @Override
    public void set(String hash, LogicalModel logicalModel, FlowEditSession flowEditSession) {
        // computeIfAbsent on a ConcurrentHashMap creates the inner map atomically, so two
        // concurrent first calls for one session end up in the same map.
        modelsBySession.computeIfAbsent(sessionKey(flowEditSession), k -> new ConcurrentHashMap<>()).put(hash, logicalModel);
    }

    @Override
    public void remove(String hash, FlowEditSession flowEditSession) {
        Map<String, LogicalModel> models = modelsBySession.get(sessionKey(flowEditSession));
        if (models != null) {
            models.remove(hash);
        }
    }

    @Override
    public void remove(FlowEditSession flowEditSession) {
        // This drops the whole inner map, so later gets for the session return null until the next
        // set.
        modelsBySession.remove(sessionKey(flowEditSession));
    }
}
