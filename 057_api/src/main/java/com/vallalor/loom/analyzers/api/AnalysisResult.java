/*
 * Serves as the JSON-polymorphic base for analyzer outputs and carries a version number and a list
 * of AnalyzerException errors. Jackson writes the subclass name into the analysisResultType
 * property and, on reading, uses that name to pick the subclass listed under JsonSubTypes. Errors
 * may be replaced as a whole or appended one at a time.
 */
package com.vallalor.loom.analyzers.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.vallalor.loom.analyzers.api.distinctValueListAnalyzer.DistinctValueListResult;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * On reading, an analysisResultType of "BinningResult" selects BinningResult, and likewise for
 * each name listed below.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "analysisResultType")
@JsonSubTypes({
        @JsonSubTypes.Type(value = PatternGenerationResult.class, name = "PatternGenerationResult"),
        @JsonSubTypes.Type(value = ClusteringResult.class, name = "ClusteringResult"),
        @JsonSubTypes.Type(value = BinningResult.class, name = "BinningResult"),
        @JsonSubTypes.Type(value = DistinctValueListResult.class, name = "DistinctValueListResult"),
        @JsonSubTypes.Type(value = RowResult.class, name = "RowResult"),
        @JsonSubTypes.Type(value = TotalRowCountAnalyzerResult.class, name = "TotalRowCountAnalyzerResult")
})
public class AnalysisResult {

    private final long version;

    @Nullable
    @JsonProperty("errors")
    private List<AnalyzerException> errors;

    // Starts with an empty mutable error list, so addError can append at once.
    public AnalysisResult(
            @JsonProperty("version") long version) {
        this(version, new ArrayList<>());
    }

    // When the JSON has no errors property, Jackson passes null here, so errors can be null until
    // addError runs.
    @JsonCreator
    public AnalysisResult(
            @JsonProperty("version") long version,
            @JsonProperty("errors") List<AnalyzerException> errors) {
        this.version = version;
        this.errors = errors;
    }

    public long getVersion() {
        return version;
    }

    public List<AnalyzerException> getErrors() {
        return errors;
    }

    public void setErrors(List<AnalyzerException> errors) {
        this.errors = errors;
    }

    // Creates the list lazily because setErrors(null) or the JSON constructor can leave it null.
    public void addError(AnalyzerException error) {
        if (errors == null) {
            errors = new ArrayList<>();
        }
        errors.add(error);
    }
}
