/*
 * Jackson creates this remapping suggestion from a confidence plus samples of valid and invalid
 * values. Its label and type string are constants passed to the AdpSuggestion constructor, and
 * both sample lists are serialized again under their JSON property names.
 */
package com.vallalor.loom.adp.suggestions.cleaningActionSuggestions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.adp.suggestions.AdpSuggestion;

import java.util.List;

/**
 * Suggests replacing the values invalid for the field's data role with the closest valid ones.
 */
public class RemapInvalidToKnownDomainAction extends AdpSuggestion {
    private static final String NAME = "Replace Invalid Values";
    /**
     * The type string equals the class's simple name.
     */
    private static final String TYPE = "RemapInvalidToKnownDomainAction";

    @JsonProperty("validSampleValues")
    private final List<Object> validSampleValues;

    @JsonProperty("invalidSampleValues")
    private final List<Object> invalidSampleValues;

    /**
     * A property absent from the JSON arrives as null here, including confidence, which is a boxed
     * Double.
     */
    @JsonCreator
    public RemapInvalidToKnownDomainAction(@JsonProperty("confidence") Double confidence,
                                           @JsonProperty("validSampleValues") List<Object> validSampleValues,
                                           @JsonProperty("invalidSampleValues") List<Object> invalidSampleValues) {
        super(NAME, TYPE, confidence);
        this.validSampleValues = validSampleValues;
        this.invalidSampleValues = invalidSampleValues;
    }
}
