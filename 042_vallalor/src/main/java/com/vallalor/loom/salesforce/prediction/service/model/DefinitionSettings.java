/*
 * Immutable holder of one prediction definition's id, label, outcome name and field names.
 * RemoteSalesforcePredictionService builds it directly, or Jackson builds it from JSON using the
 * property names in the creator and skipping unknown properties.
 */
package com.vallalor.loom.salesforce.prediction.service.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * What a prediction definition needs: the outcome it predicts and the names of the fields its
 * model reads from each row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DefinitionSettings {
    private final String id;
    private final String label;
    private final String outcomeName;
    private final List<String> fieldNames;

    /**
     * The field-name list is kept as passed and not copied, so a caller that changes the list
     * changes these settings.
     */
    @JsonCreator
    public DefinitionSettings(@JsonProperty("id") String id, @JsonProperty("label") String label,
            @JsonProperty("outcomeName") String outcomeName, @JsonProperty("fieldNames") List<String> fieldNames) {
        this.id = id;
        this.label = label;
        this.outcomeName = outcomeName;
        this.fieldNames = fieldNames;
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

    public List<String> getFieldNames() {
        return fieldNames;
    }
}
