/*
 * Carries two nullable string lists, calcs and patterns, together with the version. The
 * constructor starts errors as an empty list. It stores both lists as given without copying, so
 * later changes to those lists show in the result.
 */
package com.vallalor.loom.analyzers.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.annotation.Nullable;

public class PatternGenerationResult extends AnalysisResult {

    @Nullable
    @JsonProperty("calcs")
    private final List<String> calcs;

    @Nullable
    @JsonProperty("patterns")
    private final List<String> patterns;


    @JsonCreator
    public PatternGenerationResult(
            @JsonProperty("version") long version,
            @JsonProperty("calcs") List<String> calcs,
            @JsonProperty("patterns") List<String> patterns) {
        super(version);
        this.calcs = calcs;
        this.patterns = patterns;
    }

    public List<String> getCalcs() {
        return this.calcs;
    }

    public List<String> getPatterns() {
        return this.patterns;
    }

}
