/*
 * Merges node properties for a response. It starts from a copy of the document's per-node map and
 * then overlays, node by node, the properties held in each compiled node's metadata, keyed by node
 * id.
 */
package com.vallalor.loom.rest.flowMetadata;

import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.lang.api.FlowMetadata;
import com.vallalor.loom.lang.api.FlowNodeProperties;
import com.vallalor.loom.lang.api.NodeMetadata;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The node properties of a response: those of the document, with the ones the compile gave each
 * node of the flow's metadata in their place.
 */
public final class FlowNodePropertiesCreator {
    private FlowNodePropertiesCreator() {
    }

    public static FlowNodeProperties convert(FlowMetadata flowMetadata, FlowNodeProperties documentProperties) {
        Map<String, Map<String, NodeProperty>> properties = new LinkedHashMap<>();
        if (documentProperties != null && documentProperties.getNodeProperties() != null) {
            // Null document properties, or a null map inside them, leave the start empty, so only
            // compiled nodes appear.
            properties.putAll(documentProperties.getNodeProperties());
        }
        if (flowMetadata != null) {
            for (Map.Entry<String, NodeMetadata> node : flowMetadata.getNodes().entrySet()) {
                FlowNodeProperties compiled = node.getValue().nodeProperties;
                // A node whose compile gave no properties keeps the document's entry rather than
                // losing it; an overlay replaces a node's whole map, not single properties.
                Map<String, NodeProperty> nodeProperties = compiled == null ? null : compiled.getNodePropertiesForNodeId(node.getKey());
                if (nodeProperties != null) {
                    properties.put(node.getKey(), nodeProperties);
                }
            }
        }
        return new FlowNodeProperties(properties);
    }
}
