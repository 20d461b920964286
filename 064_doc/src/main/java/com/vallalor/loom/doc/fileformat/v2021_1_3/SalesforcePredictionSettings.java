/*
 * Holds the settings for Salesforce-based predictions as six plain values, read and written by
 * Jackson, while PredictionSettings handles the type property. It can be built empty and filled
 * with chained setters, or all at once with the six-argument constructor. equals and hashCode
 * compare all six values.
 */
package com.vallalor.loom.doc.fileformat.v2021_1_3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;
import java.util.Objects;

/**
 * Predictions from a model of a Salesforce connection: the prediction definition, outcome, how many top predictors and improvements, and how fields map to the model's.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SalesforcePredictionSettings extends PredictionSettings {
    @JsonProperty("predictionDefinition")
    private String predictionDefinition;
    @JsonProperty("outcomeName")
    private String outcomeName;
    /**
     * Integer rather than int, so an unset count stays null and is left out of the JSON instead of
     * being written as 0.
     */
    @JsonProperty("topPredictors")
    private Integer topPredictors;
    /**
     * Nullable like topPredictors; each count is stored as given, with no range check here.
     */
    @JsonProperty("topImprovements")
    private Integer topImprovements;
    /**
     * Id of the connection whose model is used, as a plain string.
     */
    @JsonProperty("connectionId")
    private String connectionId;
    /**
     * Field-name pairs between the input and the model; may be null, which leaves the property out
     * of the JSON.
     */
    @JsonProperty("fieldMappings")
    private Map<String, String> fieldMappings;

    public SalesforcePredictionSettings() {
    }

    public String getPredictionDefinition() {
        return predictionDefinition;
    }

    public SalesforcePredictionSettings setPredictionDefinition(String predictionDefinition) {
        this.predictionDefinition = predictionDefinition;
        return this;
    }

    public String getOutcomeName() {
        return outcomeName;
    }

    public SalesforcePredictionSettings setOutcomeName(String outcomeName) {
        this.outcomeName = outcomeName;
        return this;
    }

    public Integer getTopPredictors() {
        return topPredictors;
    }

    public SalesforcePredictionSettings setTopPredictors(Integer topPredictors) {
        this.topPredictors = topPredictors;
        return this;
    }

    public Integer getTopImprovements() {
        return topImprovements;
    }

    public SalesforcePredictionSettings setTopImprovements(Integer topImprovements) {
        this.topImprovements = topImprovements;
        return this;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public SalesforcePredictionSettings setConnectionId(String connectionId) {
        this.connectionId = connectionId;
        return this;
    }

    public Map<String, String> getFieldMappings() {
        return fieldMappings;
    }

    public SalesforcePredictionSettings setFieldMappings(Map<String, String> fieldMappings) {
        // Keeps the given map itself, not a copy; later changes the caller makes to it change
        // these settings.
        this.fieldMappings = fieldMappings;
        return this;
    }

    /**
     * Takes the six values in field order; any may be null, and the map is kept by reference.
     */
    public SalesforcePredictionSettings(String predictionDefinition, String outcomeName, Integer topPredictors,
                                        Integer topImprovements, String connectionId, Map<String, String> fieldMappings) {
        this.predictionDefinition = predictionDefinition;
        this.outcomeName = outcomeName;
        this.topPredictors = topPredictors;
        this.topImprovements = topImprovements;
        this.connectionId = connectionId;
        this.fieldMappings = fieldMappings;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        SalesforcePredictionSettings other = (SalesforcePredictionSettings) obj;
        // Map equality goes by entries, so two settings with equal but distinct mapping maps are
        // equal.
        return Objects.equals(predictionDefinition, other.predictionDefinition) && Objects.equals(outcomeName, other.outcomeName) && Objects.equals(topPredictors, other.topPredictors) && Objects.equals(topImprovements, other.topImprovements) && Objects.equals(connectionId, other.connectionId) && Objects.equals(fieldMappings, other.fieldMappings);
    }

    @Override
    public int hashCode() {
        // Hashes the six values that equals compares, so equal settings hash alike.
        return Objects.hash(predictionDefinition, outcomeName, topPredictors, topImprovements, connectionId, fieldMappings);
    }
}
