/*
 * Carries a unique-identifier suggestion, built by Jackson through the annotated constructor with
 * a fixed name and type; the confidence and sample lists are held as received. In the task test it
 * is drawn by an id column whose 25 values are distinct, with one row each and no nulls.
 */
package com.vallalor.loom.adp.suggestions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Marks a field whose values are all distinct and non-null, a key candidate.
 */
public class MaestroUniqueColumnSuggestion extends AdpSuggestion {
    private static final String NAME = "Unique Identifier";
    private static final String TYPE = "UniqueColumnSuggestion";

    @JsonProperty("validSampleValues")
    private final List<Object> validSampleValues;

    @JsonProperty("invalidSampleValues")
    private final List<Object> invalidSampleValues;

    @JsonCreator
    public MaestroUniqueColumnSuggestion(@JsonProperty("confidence") Double confidence,
                                         @JsonProperty("validSampleValues") List<Object> validSampleValues,
                                         @JsonProperty("invalidSampleValues") List<Object> invalidSampleValues) {
        super(NAME, TYPE, confidence);
        this.validSampleValues = validSampleValues;
        this.invalidSampleValues = invalidSampleValues;
    }
}
