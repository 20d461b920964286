/*
 * Wraps a map of NodeProperty by name in a concrete class so that Jackson can write and read it as
 * a cached value; the JSON property nodePropertyMap maps to the constructor argument.
 */
package com.vallalor.loom.nodeCache;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.NodeProperty;

import java.util.Map;

/** Holds a cached node property map as one concrete class. */
public class NodePropertyMap {
    private final Map<String, NodeProperty> nodePropertyMap;

    @JsonCreator
    public NodePropertyMap(@JsonProperty("nodePropertyMap") Map<String, NodeProperty> nodePropertyMap) {
        this.nodePropertyMap = nodePropertyMap;
    }

    public Map<String, NodeProperty> getNodePropertyMap() {
        return nodePropertyMap;
    }
}
