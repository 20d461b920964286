/*
 * Immutable JSON payload that Jackson builds through the annotated constructor. It names a field,
 * the semantic role to test it against, and whether valid or invalid values are wanted. These
 * match the fieldName, semanticRole and isValid parameters that SemanticRoleFilterAnalyzer takes.
 */
package com.vallalor.loom.analyzers.adpAnalyzers.semanticRoleAnalyzers;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import javax.annotation.Nonnull;

public class SemanticRoleFilterContext {
    @Nonnull
    @JsonProperty("fieldName")
    private final String fieldName;

    @Nonnull
    @JsonProperty("semanticRole")
    private final SemanticRole semanticRole;

    /**
     * If the property is absent, Jackson's default gives false, which asks for the values that
     * fail the role.
     */
    @JsonProperty("isValid")
    private final boolean isValid;

    @JsonCreator
    public SemanticRoleFilterContext(@JsonProperty("fieldName") @Nonnull String fieldName,
                                     @JsonProperty("semanticRole") @Nonnull SemanticRole semanticRole,
                                     @JsonProperty("isValid") boolean isValid)
    {
        // The values are stored as received, and the Nonnull marks are not checked at runtime.
        this.fieldName = fieldName;
        this.semanticRole = semanticRole;
        this.isValid = isValid;
    }

    @Nonnull
    public String getFieldName() {
        return fieldName;
    }

    @Nonnull
    public SemanticRole getSemanticRole() {
        return semanticRole;
    }

    public boolean isValid() {
        return isValid;
    }
}
