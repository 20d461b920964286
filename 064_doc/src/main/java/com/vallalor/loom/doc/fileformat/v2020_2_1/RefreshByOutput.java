/*
 * Models incremental refresh of an input through an output: the flag, the input's control field,
 * and the output node id and field it is checked against. As a NodeProperty it merges by keeping
 * itself and is empty only when disabled with no control field. The values are plain strings, not
 * parameters.
 */
package com.vallalor.loom.doc.fileformat.v2020_2_1;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.NodeProperty;

import java.util.Objects;

/**
 * Incremental refresh of an input: only the rows whose control field is past the highest value the output holds in its output field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RefreshByOutput extends NodeProperty {
    /**
     * A primitive, so it is always written, false included, and never dropped by NON_NULL.
     */
    @JsonProperty("incrementalEnabled")
    private boolean incrementalEnabled;
    @JsonProperty("controlFieldName")
    private String controlFieldName;
    /**
     * Id of the output node, held as a plain string; nothing here checks that such a node exists.
     */
    @JsonProperty("outputNodeId")
    private String outputNodeId;
    @JsonProperty("outputFieldName")
    private String outputFieldName;

    public RefreshByOutput() {
    }

    public boolean getIncrementalEnabled() {
        return incrementalEnabled;
    }

    public RefreshByOutput setIncrementalEnabled(boolean incrementalEnabled) {
        this.incrementalEnabled = incrementalEnabled;
        return this;
    }

    public String getControlFieldName() {
        return controlFieldName;
    }

    public RefreshByOutput setControlFieldName(String controlFieldName) {
        this.controlFieldName = controlFieldName;
        return this;
    }

    public String getOutputNodeId() {
        return outputNodeId;
    }

    public RefreshByOutput setOutputNodeId(String outputNodeId) {
        this.outputNodeId = outputNodeId;
        return this;
    }

    public String getOutputFieldName() {
        return outputFieldName;
    }

    public RefreshByOutput setOutputFieldName(String outputFieldName) {
        this.outputFieldName = outputFieldName;
        return this;
    }

    @JsonIgnore
    public boolean isIncrementalEnabled() {
        return incrementalEnabled;
    }

    @Override
    public NodeProperty merge(NodeProperty other) {
        // Returns this whatever other holds, so the receiver's settings win outright.
        return this;
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        return !incrementalEnabled && controlFieldName == null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        RefreshByOutput other = (RefreshByOutput) obj;
        return Objects.equals(incrementalEnabled, other.incrementalEnabled) && Objects.equals(controlFieldName, other.controlFieldName) && Objects.equals(outputNodeId, other.outputNodeId) && Objects.equals(outputFieldName, other.outputFieldName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(incrementalEnabled, controlFieldName, outputNodeId, outputFieldName);
    }
}
