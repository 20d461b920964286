/*
 * Models a step whose PredictionSettings say where row predictions come from. The settings are one
 * polymorphic field on top of TransformNode, and copying, equals and hashCode extend the inherited
 * ones with it.
 */
package com.vallalor.loom.doc.fileformat.v2021_1_3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;

import java.util.Objects;

/**
 * Adds the predictions of a prediction model to each row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PredictionNode extends TransformNode {
    /**
     * An abstract type, so when reading, Jackson picks the subclass from the settings'
     * "predictionSettingsType" property.
     */
    @JsonProperty("predictionSettings")
    private PredictionSettings predictionSettings;

    public PredictionNode() {
    }

    /** Copies the given PredictionNode. */
    public PredictionNode(PredictionNode other) {
        super(other);
        // The settings object is shared with the source; changes to it through one node show in
        // the other.
        this.predictionSettings = other.predictionSettings;
    }

    public PredictionSettings getPredictionSettings() {
        return predictionSettings;
    }

    public PredictionNode setPredictionSettings(PredictionSettings predictionSettings) {
        this.predictionSettings = predictionSettings;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals this class.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        PredictionNode other = (PredictionNode) obj;
        return Objects.equals(predictionSettings, other.predictionSettings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), predictionSettings);
    }
}
