/*
 * Immutable holder of one prediction definition as listed by getPredictionDefinitions. Jackson can
 * also build it from JSON keys id, label and outcomeName, ignoring any other keys.
 */
package com.vallalor.loom.salesforce.prediction.service.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One prediction definition of the org: its id, label and the outcome it predicts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PredictionDefinition {
    private final String id;
    private final String label;
    private final String outcomeName;

    /**
     * outcomeName may be null when the definition names no outcome.
     */
    @JsonCreator
    public PredictionDefinition(@JsonProperty("id") String id, @JsonProperty("label") String label,
            @JsonProperty("outcomeName") String outcomeName) {
        this.id = id;
        this.label = label;
        this.outcomeName = outcomeName;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getOutcomeName() {
        return outcomeName;
    }
}
