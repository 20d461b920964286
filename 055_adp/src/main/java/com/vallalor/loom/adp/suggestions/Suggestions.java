/*
 * Holds one analysis's suggestions in three maps that Jackson fills through the annotated
 * constructor. The maps are held as passed and are not copied. In the task test a scope that
 * yields nothing gives an empty map, not null.
 */
package com.vallalor.loom.adp.suggestions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * The suggestions of one analysis: per field (by field name), for the node and for the flow, each
 * keyed by what they apply to.
 */
public class Suggestions {
    @JsonProperty("fieldSuggestions")
    public final Map<String, List<AdpSuggestion>> fieldSuggestions;

    /**
     * Keyed by node id; the task test reads the pivot with node.get("people").
     */
    @JsonProperty("node")
    public final Map<String, List<AdpSuggestion>> node;

    @JsonProperty("flow")
    public final Map<String, List<AdpSuggestion>> flow;

    @JsonCreator
    public Suggestions(@JsonProperty("fieldSuggestions") Map<String, List<AdpSuggestion>> fieldSuggestions,
                       @JsonProperty("node") Map<String, List<AdpSuggestion>> node,
                       @JsonProperty("flow") Map<String, List<AdpSuggestion>> flow) {
        this.fieldSuggestions = fieldSuggestions;
        this.node = node;
        this.flow = flow;
    }
}
