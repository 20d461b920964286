/*
 * Carries a trim-spaces suggestion, built by Jackson through the annotated constructor with a
 * fixed name and type; only the confidence and the two sample lists come from the JSON. In the
 * task test, city values with leading or trailing spaces draw exactly one such suggestion for that
 * field.
 */
package com.vallalor.loom.adp.suggestions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Suggests trimming leading and trailing spaces from the field's values.
 */
public class MaestroTrimSpacesSuggestion extends AdpSuggestion {
    private static final String NAME = "Trim Spaces";
    private static final String TYPE = "TrimSpacesSuggestion";

    @JsonProperty("validSampleValues")
    private final List<Object> validSampleValues;

    @JsonProperty("invalidSampleValues")
    private final List<Object> invalidSampleValues;

    @JsonCreator
    public MaestroTrimSpacesSuggestion(@JsonProperty("confidence") Double confidence,
                                       @JsonProperty("validSampleValues") List<Object> validSampleValues,
                                       @JsonProperty("invalidSampleValues") List<Object> invalidSampleValues) {
        super(NAME, TYPE, confidence);
        this.validSampleValues = validSampleValues;
        this.invalidSampleValues = invalidSampleValues;
    }
}
