/*
 * Carries a remove-null-field suggestion between JSON and the suggestion lists. Jackson builds it
 * through the annotated constructor, which fixes the name and type and passes the confidence to
 * AdpSuggestion. The valid and invalid sample lists are held as received and written back out
 * under the same keys.
 */
package com.vallalor.loom.adp.suggestions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Suggests removing a field whose values are mostly null.
 */
public class MaestroNullColumnSuggestion extends AdpSuggestion {
    /**
     * getName returns this text, and the tests identify suggestions by it.
     */
    private static final String NAME = "Remove Null Field";
    private static final String TYPE = "NullColumnSuggestion";

    @JsonProperty("validSampleValues")
    private final List<Object> validSampleValues;

    @JsonProperty("invalidSampleValues")
    private final List<Object> invalidSampleValues;

    @JsonCreator
    public MaestroNullColumnSuggestion(@JsonProperty("confidence") Double confidence,
                                       @JsonProperty("validSampleValues") List<Object> validSampleValues,
                                       @JsonProperty("invalidSampleValues") List<Object> invalidSampleValues) {
        super(NAME, TYPE, confidence);
        this.validSampleValues = validSampleValues;
        this.invalidSampleValues = invalidSampleValues;
    }
}
