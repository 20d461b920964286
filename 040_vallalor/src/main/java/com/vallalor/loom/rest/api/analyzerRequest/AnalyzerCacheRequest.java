/*
 * A getter/setter bean that ties a request id and a flow hash to optional pre-analyzer transforms
 * and one polymorphic analyzer descriptor.
 */
package com.vallalor.loom.rest.api.analyzerRequest;

import com.vallalor.loom.rest.api.analyzerDescriptor.AnalyzerDescriptor;

import java.util.UUID;

/** A request to run one analyzer on the cached results of a flow (by the flow's hash). */
public class AnalyzerCacheRequest {
    /**
     * AnalyzerRequestResponse also carries a uuid, so an answer can name the request it belongs
     * to.
     */
    private UUID uuid;
    private String flowHash;
    private PreAnalyzerTransforms preAnalyzerTransforms;
    /**
     * Resolved to a concrete subclass through AnalyzerDescriptor's type property, and that
     * subclass then supplies the creator.
     */
    private AnalyzerDescriptor analyzerDescriptor;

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

    public AnalyzerDescriptor getAnalyzerDescriptor() {
        return analyzerDescriptor;
    }

    public void setAnalyzerDescriptor(AnalyzerDescriptor analyzerDescriptor) {
        this.analyzerDescriptor = analyzerDescriptor;
    }
}
