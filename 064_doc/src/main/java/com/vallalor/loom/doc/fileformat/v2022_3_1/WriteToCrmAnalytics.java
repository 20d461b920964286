/*
 * Output node that carries two parameters, a dataset name and an app name, on top of the
 * connection-enabled output node's settings. Both are bound to JSON and omitted when null. The
 * copy constructor shares the parameter objects with its source, and equals and hashCode extend
 * the superclass's versions with the two names.
 */
package com.vallalor.loom.doc.fileformat.v2022_3_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.ConnectionEnabledOutputNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Writes its input to a CRM Analytics dataset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WriteToCrmAnalytics extends ConnectionEnabledOutputNode {
    @JsonProperty("datasetName")
    private StringParameter datasetName;
    @JsonProperty("appName")
    private StringParameter appName;

    public WriteToCrmAnalytics() {
    }

    /** Copies the given WriteToCrmAnalytics. */
    public WriteToCrmAnalytics(WriteToCrmAnalytics other) {
        super(other);
        // Assigns references, so the copy and the source share these parameter objects; changing
        // one parameter's contents shows in both.
        this.datasetName = other.datasetName;
        this.appName = other.appName;
    }

    public StringParameter getDatasetName() {
        return datasetName;
    }

    public WriteToCrmAnalytics setDatasetName(StringParameter datasetName) {
        this.datasetName = datasetName;
        return this;
    }

    public StringParameter getAppName() {
        return appName;
    }

    public WriteToCrmAnalytics setAppName(StringParameter appName) {
        this.appName = appName;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class match keeps equals symmetric across the other output node types that
        // share the superclass.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        WriteToCrmAnalytics other = (WriteToCrmAnalytics) obj;
        return Objects.equals(datasetName, other.datasetName) && Objects.equals(appName, other.appName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), datasetName, appName);
    }
}
