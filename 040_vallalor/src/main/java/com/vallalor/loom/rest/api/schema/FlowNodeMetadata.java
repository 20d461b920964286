/*
 * Describes one compiled node by two maps keyed by string, both set once in the constructor.
 */
package com.vallalor.loom.rest.api.schema;

import com.vallalor.loom.lang.api.EndpointMetadata;

import java.util.List;
import java.util.Map;

/**
 * The compiled metadata of one node: the endpoints feeding it (by node id), and for each of its
 * outputs the indexes of its fields in the flow's intermediate fields.
 */
public class FlowNodeMetadata {
    private final Map<String, EndpointMetadata> previous;
    /**
     * The indexes point into FullFlowMetadata's intermediate field list. For example, an output
     * mapped to [0, 3] has the fields at positions 0 and 3 of that list.
     */
    private final Map<String, List<Integer>> outputIntermediateFields;

    public FlowNodeMetadata(Map<String, EndpointMetadata> previous, Map<String, List<Integer>> outputIntermediateFields) {
        this.previous = previous;
        this.outputIntermediateFields = outputIntermediateFields;
    }

    public Map<String, EndpointMetadata> getPrevious() {
        return previous;
    }

    public Map<String, List<Integer>> getOutputIntermediateFields() {
        return outputIntermediateFields;
    }
}
