/*
 * Keeps cached input-node values in an LRUMapInMemory, with keys made of a session prefix followed
 * by the composer's key. get and put build the full key, while both removals match on a prefix, so
 * one map can hold entries of several sessions and evict them by recency together.
 */
package com.vallalor.loom.nodeCache;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;

import java.util.Map;

/**
 * An {@link InputNodeMap} in memory. Each entry's key is the session id, then the key the composer
 * builds from the node and its connection.
 */
public class InputNodeMapInMemory<V> implements InputNodeMap<V> {
    /**
     * The composer decides which parts of a node make up the key; the map's own capacity, not this
     * class, limits how many entries are kept.
     */
    private final CacheKeyComposer keyComposer;
    private final LRUMapInMemory<V> map;

    public InputNodeMapInMemory(CacheKeyComposer keyComposer, LRUMapInMemory<V> map) {
        this.keyComposer = keyComposer;
        this.map = map;
    }

    /**
     * A null session maps to the empty id, so all entries without a session share the "/" prefix;
     * session s1 with key c1|{...} becomes s1/c1|{...}.
     */
    private static String sessionPrefix(FlowEditSession flowEditSession) {
        return (flowEditSession == null ? "" : flowEditSession.getSessionId()) + "/";
    }

    @Override
    public V get(InputNode inputNode, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession,
                 ParameterScope parameterScope) {
        return map.get(sessionPrefix(flowEditSession) + keyComposer.composeKey(inputNode, attributesFromConnection, parameterScope));
    }

    @Override
    public void put(InputNode inputNode, Map<String, String> attributesFromConnection, V value, FlowEditSession flowEditSession,
                    ParameterScope parameterScope) {
        map.put(sessionPrefix(flowEditSession) + keyComposer.composeKey(inputNode, attributesFromConnection, parameterScope), value);
    }

    @Override
    public void removeConnectionsStartWithConnectionId(String connectionId, FlowEditSession flowEditSession) {
        // The composer puts the connection id right after the session prefix, so this removes that
        // connection's entries of every key kind in this session.
        String prefix = sessionPrefix(flowEditSession) + connectionId;
        map.removeKeysIf(key -> key.startsWith(prefix));
    }

    @Override
    public void clear(FlowEditSession flowEditSession) {
        // Removes only this session's entries; entries of other sessions in the same map remain.
        String prefix = sessionPrefix(flowEditSession);
        map.removeKeysIf(key -> key.startsWith(prefix));
    }
}
