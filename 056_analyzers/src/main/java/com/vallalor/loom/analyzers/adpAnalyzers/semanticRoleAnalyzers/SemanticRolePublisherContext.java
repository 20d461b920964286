/*
 * Immutable JSON payload that Jackson builds through the annotated constructor, naming a field, a
 * semantic role and a node id. Unlike the filter context, it carries no isValid flag.
 */
package com.vallalor.loom.analyzers.adpAnalyzers.semanticRoleAnalyzers;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import javax.annotation.Nonnull;

public class SemanticRolePublisherContext {
    @Nonnull
    @JsonProperty("fieldName")
    private final String fieldName;

    @Nonnull
    @JsonProperty("semanticRole")
    private final SemanticRole semanticRole;

    /**
     * The Nonnull marks on this field and its getter are not checked at runtime. The constructor
     * stores whatever nodeId Jackson supplies, including null when the property is absent.
     */
    @Nonnull
    @JsonProperty("nodeId")
    private final String nodeId;

    @JsonCreator
    public SemanticRolePublisherContext(@JsonProperty("fieldName") @Nonnull String fieldName,
                                        @JsonProperty("semanticRole") @Nonnull SemanticRole semanticRole,
                                        @JsonProperty("nodeId") String nodeId)
    {
        this.fieldName = fieldName;
        this.semanticRole = semanticRole;
        this.nodeId = nodeId;
    }

    @Nonnull
    public String getFieldName() {
        return fieldName;
    }

    @Nonnull
    public SemanticRole getSemanticRole() {
        return semanticRole;
    }

    @Nonnull
    public String getNodeId() {
        return nodeId;
    }
}
