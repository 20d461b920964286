/*
 * Answers a request for a document's flows with either the flows or the errors. Nothing here
 * prevents both, or neither, from being set.
 */
package com.vallalor.loom.rest.api.flowOperations;

import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimaps;
import com.vallalor.loom.rest.api.ErrorInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The flows of a document (the nodes of each, by the flow's output node), or the errors that kept
 * them from being found.
 */
public class FlowsMetadataResponse {
    private Map<String, List<String>> flowsMetadata;
    private ErrorInfo errorInfo;

    public Map<String, List<String>> getFlowsMetadata() {
        return flowsMetadata;
    }

    public FlowsMetadataResponse setFlowsMetadata(ListMultimap<String, String> flows) {
        // The multimap becomes a plain map of lists that keeps its key order, so each key
        // serializes as one JSON array. A null multimap stays null.
        this.flowsMetadata = flows == null ? null : new LinkedHashMap<>(Multimaps.asMap(flows));
        return this;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public FlowsMetadataResponse setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
        return this;
    }
}
