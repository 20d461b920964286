/*
 * Builds keys as "|"-joined text. connectionKey is the part that every composer starts with, and
 * subclasses change only what follows it, which is what lets removal by connection id prefix reach
 * every kind of key.
 */
package com.vallalor.loom.nodeCache;

import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the cache key of an input node: its connection id first (so a connection's entries can be
 * dropped by prefix), then the connection's attributes, the node's kind and the node's own
 * connection attributes (e.g. the table it reads).
 */
public class CacheKeyComposer {
    public String composeKey(InputNode inputNode, Map<String, String> attributesFromConnection, ParameterScope parameterScope) {
        // For example, connection id c1 with attributes {server=s, db=d}, a node class named X and
        // node attributes {table=t} gives c1|{db=d, server=s}|X|{table=t}.
        return connectionKey(inputNode, attributesFromConnection) + "|" + inputNode.getClass().getSimpleName()
            + "|" + sorted(inputNode.getConnectionAttributes(parameterScope));
    }

    /** The part of the key that only depends on the connection. */
    protected static String connectionKey(InputNode inputNode, Map<String, String> attributesFromConnection) {
        return inputNode.getConnectionId() + "|" + sorted(attributesFromConnection);
    }

    protected static String sorted(Map<String, String> attributes) {
        // TreeMap orders entries by key, so equal maps always give the same text whatever their
        // insertion order; null gives "{}", the same text as an empty map.
        return attributes == null ? "{}" : new TreeMap<>(attributes).toString();
    }
}
