/*
 * A getter/setter bean like the single-analyzer request, but it holds a map of descriptors under
 * caller-chosen names. It also holds the flow hash, the request id and optional transforms.
 */
package com.vallalor.loom.rest.api.analyzerRequest;

import com.vallalor.loom.rest.api.analyzerDescriptor.AnalyzerDescriptor;

import java.util.Map;
import java.util.UUID;

/** A request to run several analyzers, each under the caller's key, on the cached results of a flow. */
public class CompositeAnalyzerRequest {
    private UUID uuid;
    private String flowHash;
    private PreAnalyzerTransforms preAnalyzerTransforms;
    /**
     * Each value is a polymorphic descriptor resolved by its type property. As a Map, it keeps
     * only one descriptor per key.
     */
    private Map<String, AnalyzerDescriptor> analyzerDescriptors;

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getFlowHash() {
        return flowHash;
    }

    public void setFlowHash(String flowHash) {
        this.flowHash = flowHash;
    }

    public PreAnalyzerTransforms getPreAnalyzerTransforms() {
        return preAnalyzerTransforms;
    }

    public void setPreAnalyzerTransforms(PreAnalyzerTransforms preAnalyzerTransforms) {
        this.preAnalyzerTransforms = preAnalyzerTransforms;
    }

    public Map<String, AnalyzerDescriptor> getAnalyzerDescriptors() {
        return analyzerDescriptors;
    }

    public void setAnalyzerDescriptors(Map<String, AnalyzerDescriptor> analyzerDescriptors) {
        this.analyzerDescriptors = analyzerDescriptors;
    }
}
