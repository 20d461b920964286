/*
 * Flattens a flow's compiled metadata for a response. It walks the nodes in order and gives each
 * distinct field object an index the first time it meets it. It then records each node's outputs
 * per namespace as lists of those indexes, next to the node's inputs.
 */
package com.vallalor.loom.rest.flowMetadata;

import com.vallalor.loom.lang.api.FlowMetadata;
import com.vallalor.loom.lang.api.IntermediateField;
import com.vallalor.loom.lang.api.NodeMetadata;
import com.vallalor.loom.rest.api.schema.FlowNodeMetadata;
import com.vallalor.loom.rest.api.schema.FullFlowMetadata;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts a flow's compiled metadata in the form of a response: every intermediate field once, in a
 * list, and each node's outputs as the indexes of their fields in that list.
 */
public final class FullFlowMetadataCreator {
    private FullFlowMetadataCreator() {
    }

    public static FullFlowMetadata convert(FlowMetadata flowMetadata) {
        List<IntermediateField> fields = new ArrayList<>();
        // Keyed by identity rather than equals: two equal but separate field objects get two
        // entries, while one object shared by several nodes is listed once.
        Map<IntermediateField, Integer> indexes = new IdentityHashMap<>();
        Map<String, FlowNodeMetadata> nodes = new LinkedHashMap<>();
        if (flowMetadata == null) {
            return new FullFlowMetadata(nodes, fields);
        }
        for (Map.Entry<String, NodeMetadata> node : flowMetadata.getNodes().entrySet()) {
            Map<String, List<Integer>> outputs = new LinkedHashMap<>();
            for (String namespace : node.getValue().outputFields.keySet()) {
                List<Integer> outputIndexes = new ArrayList<>();
                for (IntermediateField field : node.getValue().outputFields.get(namespace)) {
                    // The first sighting appends the field and takes its position, e.g. fields A,
                    // B in one node, then B, C in the next, give the list [A, B, C] and indexes
                    // [0, 1] and [1, 2].
                    outputIndexes.add(indexes.computeIfAbsent(field, f -> {
                        fields.add(f);
                        return fields.size() - 1;
                    }));
                }
                outputs.put(namespace, outputIndexes);
            }
            nodes.put(node.getKey(), new FlowNodeMetadata(node.getValue().inputs, outputs));
        }
        return new FullFlowMetadata(nodes, fields);
    }
}
