/*
 * Holds one analysis result that ties a node id to a list of untyped values and an optional
 * SemanticRole, with the version passed up to AnalysisResult.
 */
package com.vallalor.loom.analyzers.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import java.util.List;

import javax.annotation.Nullable;

public class SemanticRolePublisherResult extends AnalysisResult {

    private final SemanticRole semanticRole;
    private final String nodeId;
    private final List<Object> values;

    /**
     * Jackson binds each argument by its named property. semanticRole may be null and
     * getSemanticRole returns it unchanged, so callers must handle a missing role.
     */
    public SemanticRolePublisherResult(@JsonProperty("version") long version,
                                       @JsonProperty("nodeId") String nodeId,
                                       @JsonProperty("values") List<Object> values,
                               @Nullable
                               @JsonProperty("semanticRole") SemanticRole semanticRole) {
        super(version);
        this.nodeId = nodeId;
        this.values = values;
        this.semanticRole = semanticRole;
    }

    public List<Object> getValues() {
        return values;
    }

    public String getNodeId() {
      return nodeId;
    }

    public SemanticRole getSemanticRole() {
        return semanticRole;
    }
}
