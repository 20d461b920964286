/*
 * Serves as the abstract base that Jackson reads polymorphically: the type property's value picks
 * the subclass, and other unknown properties are skipped.
 */
package com.vallalor.loom.doc.fileformat.v2021_1_3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Where a prediction node gets its predictions. The JSON names the kind in "predictionSettingsType".
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "predictionSettingsType")
@JsonSubTypes({
    // The only registered subtype; the name must match the JSON value exactly.
    @JsonSubTypes.Type(value = SalesforcePredictionSettings.class, name = ".v2021_1_3.SalesforcePredictionSettings"),
})
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class PredictionSettings {
}
