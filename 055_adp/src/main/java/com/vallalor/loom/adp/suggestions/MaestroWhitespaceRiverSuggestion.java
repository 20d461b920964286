/*
 * Carries a split-on-whitespace suggestion, built by Jackson through the annotated constructor.
 * The name and type are fixed, while the split positions, confidence and sample lists come from
 * the JSON and are written back out under the same keys.
 */
package com.vallalor.loom.adp.suggestions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Suggests splitting the field where its values share a column of whitespace.
 */
public class MaestroWhitespaceRiverSuggestion extends AdpSuggestion {
    private static final String NAME = "Split on Whitespace";
    private static final String TYPE = "WhitespaceRiverSuggestion";

    /**
     * The positions within the values at which the split falls, held as received. The constructor
     * does not check or reorder them.
     */
    @JsonProperty("splitPositions")
    private final List<Integer> splitPositions;

    @JsonProperty("validSampleValues")
    private final List<Object> validSampleValues;

    @JsonProperty("invalidSampleValues")
    private final List<Object> invalidSampleValues;

    @JsonCreator
    public MaestroWhitespaceRiverSuggestion(@JsonProperty("splitPositions") List<Integer> splitPositions,
                                            @JsonProperty("confidence") Double confidence,
                                            @JsonProperty("validSampleValues") List<Object> validSampleValues,
                                            @JsonProperty("invalidSampleValues") List<Object> invalidSampleValues) {
        super(NAME, TYPE, confidence);
        this.splitPositions = splitPositions;
        this.validSampleValues = validSampleValues;
        this.invalidSampleValues = invalidSampleValues;
    }
}
