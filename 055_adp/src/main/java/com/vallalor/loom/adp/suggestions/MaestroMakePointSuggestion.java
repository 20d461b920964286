/*
 * Suggests building a spatial point from a latitude column and a longitude column. It has no
 * confidence, so the ranker places it by type alone, ahead of every other listed type. Its sample
 * value lists are empty and shared by every instance.
 */
package com.vallalor.loom.adp.suggestions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class MaestroMakePointSuggestion extends AdpSuggestion {
    private static final String NAME = "Create Spatial Point";
    private static final String TYPE = "MakePointSuggestion";
    /**
     * These static lists are shared by reference with every instance's sample fields.
     */
    private static final List<Object> VALID_SAMPLE_VALUES = new ArrayList<>();
    private static final List<Object> INVALID_SAMPLE_VALUES = new ArrayList<>();

    @JsonProperty("latitudeField")
    private final String latitudeField;

    @JsonProperty("longitudeField")
    private final String longitudeField;

    @JsonProperty("validSampleValues")
    private final List<Object> validSampleValues;

    @JsonProperty("invalidSampleValues")
    private final List<Object> invalidSampleValues;

    @JsonCreator
    public MaestroMakePointSuggestion(@JsonProperty("latitudeField") String latitudeField,
                                    @JsonProperty("longitudeField") String longitudeField) {
        // With a null confidence, compareTo succeeds only against other suggestions without
        // confidence.
        super(NAME, TYPE, null);
        this.latitudeField = latitudeField;
        this.longitudeField = longitudeField;
        this.validSampleValues = VALID_SAMPLE_VALUES;
        this.invalidSampleValues = INVALID_SAMPLE_VALUES;
    }

    public String getLatitudeField() {
        return latitudeField;
    }

    public String getLongitudeField() {
        return longitudeField;
    }

    public List<Object> getValidSampleValues() {
        return validSampleValues;
    }

    public List<Object> getInvalidSampleValues() {
        return invalidSampleValues;
    }
}
