/*
 * Jackson builds this suggestion from JSON carrying a confidence and two sample lists. The name
 * and type are fixed constants handed to AdpSuggestion, and the sample lists are kept and written
 * back under the same property names.
 */
package com.vallalor.loom.adp.suggestions.cleaningActionSuggestions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.adp.suggestions.AdpSuggestion;

import java.util.List;

/**
 * Suggests filtering out the rows whose value is invalid for the field's data role.
 */
public class FilterInvalidAction extends AdpSuggestion {
    private static final String NAME = "Filter Invalid Values";
    private static final String TYPE = "FilterInvalidAction";

    @JsonProperty("validSampleValues")
    private final List<Object> validSampleValues;

    @JsonProperty("invalidSampleValues")
    private final List<Object> invalidSampleValues;

    /**
     * Jackson passes null for any of these properties missing from the JSON, unless it is
     * configured to fail on missing creator properties.
     */
    @JsonCreator
    public FilterInvalidAction(@JsonProperty("confidence") Double confidence,
                               @JsonProperty("validSampleValues") List<Object> validSampleValues,
                               @JsonProperty("invalidSampleValues") List<Object> invalidSampleValues) {
        super(NAME, TYPE, confidence);
        this.validSampleValues = validSampleValues;
        this.invalidSampleValues = invalidSampleValues;
    }
}
