/*
 * Declares the cache contract that the in-memory and Redis versions implement. Every entry belongs
 * to one flow edit session, and its key comes from the node, its connection attributes and the
 * parameter scope, so get finds a value only when all of these match the put.
 */
package com.vallalor.loom.nodeCache;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;

import java.util.Map;

/**
 * One kind of cached value of the input nodes, kept per edit session and keyed by the node's
 * connection (see {@link CacheKeyComposer}).
 */
public interface InputNodeMap<V> {
    /** The value stored for this node and connection, or null. */
    V get(InputNode inputNode, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession,
          ParameterScope parameterScope) throws MaestroDocumentException;

    /**
     * Stores the value under the same key that get builds from these arguments, replacing any
     * earlier value under that key.
     */
    void put(InputNode inputNode, Map<String, String> attributesFromConnection, V value, FlowEditSession flowEditSession,
             ParameterScope parameterScope) throws MaestroDocumentException;

    /** Drops the session's entries whose key starts with the connection id. */
    void removeConnectionsStartWithConnectionId(String connectionId, FlowEditSession flowEditSession);

    /** Drops all of the session's entries. */
    void clear(FlowEditSession flowEditSession);
}
