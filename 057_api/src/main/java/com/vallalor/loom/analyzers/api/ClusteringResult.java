/*
 * Carries a nullable map from string keys to string lists, plus the version. The errors list
 * starts empty through AnalysisResult(version) and can be filled through addError.
 */
package com.vallalor.loom.analyzers.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class ClusteringResult extends AnalysisResult {

    @Nullable
    @JsonProperty("clusters")
    private final Map<String, List<String>> clusters;

    @JsonCreator
    public ClusteringResult(
            @JsonProperty("version") long version,
            @JsonProperty("clusters") Map<String, List<String>> clusters) {
        super(version);
        this.clusters = clusters;
    }

    @Nullable
    public Map<String, List<String>> getClusters() {
        return clusters;
    }
}
