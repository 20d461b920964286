/*
 * Keeps cached input-node values in one Redis hash per session through LRUHashInRedis, using the
 * composer's key as the hash field. Because the session selects the hash, removals work on field
 * names, and clearing a session deletes its whole hash.
 */
package com.vallalor.loom.nodeCache;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;

import java.util.Map;

/**
 * An {@link InputNodeMap} in Redis, shared by the program's processes: the session's entries are
 * one Redis hash, keyed by what the composer builds from the node and its connection.
 */
public class InputNodeMapInRedis<V> implements InputNodeMap<V> {
    private final CacheKeyComposer keyComposer;
    private final LRUHashInRedis<V> hash;

    public InputNodeMapInRedis(CacheKeyComposer keyComposer, LRUHashInRedis<V> hash) {
        this.keyComposer = keyComposer;
        this.hash = hash;
    }

    /**
     * A null session gives the empty id, which the hash's key template turns into one Redis key
     * shared by every entry without a session.
     */
    private static String sessionId(FlowEditSession flowEditSession) {
        return flowEditSession == null ? "" : flowEditSession.getSessionId();
    }

    @Override
    public V get(InputNode inputNode, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession,
                 ParameterScope parameterScope) {
        return hash.get(sessionId(flowEditSession), keyComposer.composeKey(inputNode, attributesFromConnection, parameterScope));
    }

    @Override
    public void put(InputNode inputNode, Map<String, String> attributesFromConnection, V value, FlowEditSession flowEditSession,
                    ParameterScope parameterScope) {
        hash.put(sessionId(flowEditSession), keyComposer.composeKey(inputNode, attributesFromConnection, parameterScope), value);
    }

    @Override
    public void removeConnectionsStartWithConnectionId(String connectionId, FlowEditSession flowEditSession) {
        // The composer puts the connection id first in every key, so fields starting with it are
        // all of that connection's entries in this session.
        hash.removeFieldsIf(sessionId(flowEditSession), key -> key.startsWith(connectionId));
    }

    @Override
    public void clear(FlowEditSession flowEditSession) {
        // Deletes the session's whole hash in one step rather than field by field.
        hash.clear(sessionId(flowEditSession));
    }
}
