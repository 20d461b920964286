/*
 * Wraps the per-node metadata map of a compiled flow. The map is stored as given and cannot
 * change, because its type is immutable.
 */
package com.vallalor.loom.lang.api;

import com.google.common.collect.ImmutableMap;

/** The metadata of every node of a compiled flow, by node path. */
public class FlowMetadata {
    private final ImmutableMap<String, NodeMetadata> nodes;

    public FlowMetadata(ImmutableMap<String, NodeMetadata> nodes) {
        this.nodes = nodes;
    }

    public ImmutableMap<String, NodeMetadata> getNodes() {
        return nodes;
    }
}
