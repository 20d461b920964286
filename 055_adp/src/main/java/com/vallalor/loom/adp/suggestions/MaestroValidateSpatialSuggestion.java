/*
 * Suggests validating one geometry column. It has no confidence and is ranked second by type,
 * after make-point suggestions. Its sample value lists are empty and shared by every instance.
 */
package com.vallalor.loom.adp.suggestions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class MaestroValidateSpatialSuggestion extends AdpSuggestion {
    private static final String NAME = "Validate Spatial Field";
    private static final String TYPE = "ValidateSpatialSuggestion";
    /**
     * These static lists are shared by reference with every instance's sample fields.
     */
    private static final List<Object> VALID_SAMPLE_VALUES = new ArrayList<>();
    private static final List<Object> INVALID_SAMPLE_VALUES = new ArrayList<>();

    @JsonProperty("geometryField")
    private final String geometryField;

    @JsonProperty("validSampleValues")
    private final List<Object> validSampleValues;

    @JsonProperty("invalidSampleValues")
    private final List<Object> invalidSampleValues;

    @JsonCreator
    public MaestroValidateSpatialSuggestion(@JsonProperty("geometryField") String geometryField) {
        // A null confidence puts this suggestion in the ranker's group of suggestions without
        // confidence.
        super(NAME, TYPE, null);
        this.geometryField = geometryField;
        this.validSampleValues = VALID_SAMPLE_VALUES;
        this.invalidSampleValues = INVALID_SAMPLE_VALUES;
    }

    public String getGeometryField() {
        return geometryField;
    }

    public List<Object> getValidSampleValues() {
        return validSampleValues;
    }

    public List<Object> getInvalidSampleValues() {
        return invalidSampleValues;
    }
}
