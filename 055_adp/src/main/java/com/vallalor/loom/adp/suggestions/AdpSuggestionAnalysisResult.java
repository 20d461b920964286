/*
 * Jackson reads the top-level "result" key into a Suggestions; getNode and getFlow are shortcuts
 * into that object's node and flow maps.
 */
package com.vallalor.loom.adp.suggestions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * The suggestions an ADP analysis gives for a node.
 */
public class AdpSuggestionAnalysisResult {
    @JsonProperty("result")
    private final Suggestions result;

    @JsonCreator
    public AdpSuggestionAnalysisResult(@JsonProperty("result") Suggestions result) {
        this.result = result;
    }

    public Suggestions getResult() {
        return result;
    }

    /**
     * Throws NullPointerException when result is null, as when the JSON has no "result" key.
     */
    public Map<String, List<AdpSuggestion>> getNode() {
        return result.node;
    }

    public Map<String, List<AdpSuggestion>> getFlow() {
        return result.flow;
    }
}
