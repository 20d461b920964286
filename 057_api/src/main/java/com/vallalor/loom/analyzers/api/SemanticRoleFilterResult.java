/*
 * Carries an analysis result whose payload is an untyped set of domain objects, which may be null,
 * serialized as the "domains" JSON property next to the version kept by AnalysisResult.
 */
package com.vallalor.loom.analyzers.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

import javax.annotation.Nullable;

public class SemanticRoleFilterResult extends AnalysisResult {
    @Nullable
    @JsonProperty("domains")
    private final Set<Object> domains;

    public SemanticRoleFilterResult(@JsonProperty("version") long version,
                             @JsonProperty("domains") @Nullable Set<Object> domains) {
        super(version);
        this.domains = domains;
    }

    @Nullable
    public Set<Object> getDomains() {
        return domains;
    }
}
