/*
 * Models an output's write settings as two OutputOperationType values, one for full runs and one
 * for incremental runs, plus a flag for which one is the default. As a NodeProperty it reports
 * empty when neither mode is set, and merge keeps this instance unchanged.
 */
package com.vallalor.loom.doc.fileformat.v2020_2_1;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.NodeProperty;

import java.util.Objects;

/**
 * How an output writes when the flow runs: create, truncate or append, for full and for incremental runs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OutputRefreshOptions extends NodeProperty {
    /**
     * Mode for full runs; null means unset and is left out of the JSON.
     */
    @JsonProperty("outputOperationType")
    private OutputOperationType outputOperationType;
    @JsonProperty("incrementalOutputOperationType")
    private OutputOperationType incrementalOutputOperationType;
    /**
     * A primitive, so it is always written, false included, and it plays no part in isEmpty.
     */
    @JsonProperty("isIncrementalDefault")
    private boolean isIncrementalDefault;

    public OutputRefreshOptions() {
    }

    public OutputOperationType getOutputOperationType() {
        return outputOperationType;
    }

    public OutputRefreshOptions setOutputOperationType(OutputOperationType outputOperationType) {
        this.outputOperationType = outputOperationType;
        return this;
    }

    public OutputOperationType getIncrementalOutputOperationType() {
        return incrementalOutputOperationType;
    }

    public OutputRefreshOptions setIncrementalOutputOperationType(OutputOperationType incrementalOutputOperationType) {
        this.incrementalOutputOperationType = incrementalOutputOperationType;
        return this;
    }

    public boolean getIsIncrementalDefault() {
        return isIncrementalDefault;
    }

    public OutputRefreshOptions setIsIncrementalDefault(boolean isIncrementalDefault) {
        this.isIncrementalDefault = isIncrementalDefault;
        return this;
    }

    @JsonIgnore
    public boolean isIncrementalDefault() {
        return isIncrementalDefault;
    }

    @Override
    public NodeProperty merge(NodeProperty other) {
        return this;
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        return outputOperationType == null && incrementalOutputOperationType == null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        OutputRefreshOptions other = (OutputRefreshOptions) obj;
        // All three values take part, the flag included.
        return Objects.equals(outputOperationType, other.outputOperationType) && Objects.equals(incrementalOutputOperationType, other.incrementalOutputOperationType) && Objects.equals(isIncrementalDefault, other.isIncrementalDefault);
    }

    @Override
    public int hashCode() {
        return Objects.hash(outputOperationType, incrementalOutputOperationType, isIncrementalDefault);
    }
}
