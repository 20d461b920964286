/*
 * Bundles the per-node metadata with the shared field list it indexes into, both set once.
 */
package com.vallalor.loom.rest.api.schema;

import com.vallalor.loom.lang.api.IntermediateField;

import java.util.List;
import java.util.Map;

/**
 * The compiled metadata of a whole flow: each node's metadata by node id, and the intermediate
 * fields those refer to by index.
 */
public class FullFlowMetadata {
    private final Map<String, FlowNodeMetadata> nodeToSchema;
    /**
     * Order matters here, because node metadata stores positions in this list. Reordering or
     * removing an entry would change which field each index names.
     */
    private final List<IntermediateField> intermediateFields;

    public FullFlowMetadata(Map<String, FlowNodeMetadata> nodeToSchema, List<IntermediateField> intermediateFields) {
        this.nodeToSchema = nodeToSchema;
        this.intermediateFields = intermediateFields;
    }

    public Map<String, FlowNodeMetadata> getNodeToSchema() {
        return nodeToSchema;
    }

    public List<IntermediateField> getIntermediateFields() {
        return intermediateFields;
    }
}
