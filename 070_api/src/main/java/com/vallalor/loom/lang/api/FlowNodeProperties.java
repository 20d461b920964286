package com.vallalor.loom.lang.api;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.doc.fileformat.NodeProperty;

import java.util.Map;

/** The node properties of a flow (incremental refresh, output options, ...), by node id and name. */
public class FlowNodeProperties {
    private final Map<String, Map<String, NodeProperty>> nodeProperties;

    public FlowNodeProperties(Map<String, Map<String, NodeProperty>> nodeProperties) {
        // A null map becomes an empty immutable one, so the lookups below never need a null check.
        this.nodeProperties = nodeProperties == null ? ImmutableMap.of() : nodeProperties;
    }

    public Map<String, Map<String, NodeProperty>> getNodeProperties() {
        return nodeProperties;
    }

    /** The properties of one node; empty when it has none. */
    public Map<String, NodeProperty> getNodePropertiesForNodeId(String nodeId) {
        // Unknown node ids fall back to an empty immutable map rather than null.
        Map<String, NodeProperty> properties = nodeProperties.get(nodeId);
        return properties == null ? ImmutableMap.of() : properties;
    }
}
