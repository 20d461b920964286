/*
 * Models an output step that sends a field's values to a server as a named data role. The five
 * locating values are StringParameters, set through chained setters or taken over by the copy
 * constructor. equals and hashCode add them to what ConnectionEnabledOutputNode compares, so two
 * nodes are equal only when the inherited state and all five fields match.
 */
package com.vallalor.loom.doc.fileformat.v2019_3_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.ConnectionEnabledOutputNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Publishes the distinct values of a field to the server as a data role.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PublishDataRole extends ConnectionEnabledOutputNode {
    /**
     * Server to publish to; together with the project fields below it says where the data role
     * goes.
     */
    @JsonProperty("serverUrl")
    private StringParameter serverUrl;
    @JsonProperty("projectName")
    private StringParameter projectName;
    /**
     * Kept beside projectName as a separate field; neither is derived from the other here.
     */
    @JsonProperty("projectLuid")
    private StringParameter projectLuid;
    @JsonProperty("dataRoleName")
    private StringParameter dataRoleName;
    @JsonProperty("fieldName")
    private StringParameter fieldName;

    public PublishDataRole() {
    }

    /** Copies the given PublishDataRole. */
    public PublishDataRole(PublishDataRole other) {
        // Shallow copy: the five parameter objects are shared, not cloned, so the copy and the
        // source point at the same instances.
        super(other);
        this.serverUrl = other.serverUrl;
        this.projectName = other.projectName;
        this.projectLuid = other.projectLuid;
        this.dataRoleName = other.dataRoleName;
        this.fieldName = other.fieldName;
    }

    public StringParameter getServerUrl() {
        return serverUrl;
    }

    /**
     * Returns this so setters chain; null is accepted and, under NON_NULL, leaves the property out
     * of the written JSON.
     */
    public PublishDataRole setServerUrl(StringParameter serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public StringParameter getProjectName() {
        return projectName;
    }

    public PublishDataRole setProjectName(StringParameter projectName) {
        this.projectName = projectName;
        return this;
    }

    public StringParameter getProjectLuid() {
        return projectLuid;
    }

    public PublishDataRole setProjectLuid(StringParameter projectLuid) {
        this.projectLuid = projectLuid;
        return this;
    }

    public StringParameter getDataRoleName() {
        return dataRoleName;
    }

    public PublishDataRole setDataRoleName(StringParameter dataRoleName) {
        this.dataRoleName = dataRoleName;
        return this;
    }

    public StringParameter getFieldName() {
        return fieldName;
    }

    public PublishDataRole setFieldName(StringParameter fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        PublishDataRole other = (PublishDataRole) obj;
        return Objects.equals(serverUrl, other.serverUrl) && Objects.equals(projectName, other.projectName) && Objects.equals(projectLuid, other.projectLuid) && Objects.equals(dataRoleName, other.dataRoleName) && Objects.equals(fieldName, other.fieldName);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with the inherited hash folded in, so equal nodes hash
        // alike.
        return Objects.hash(super.hashCode(), serverUrl, projectName, projectLuid, dataRoleName, fieldName);
    }
}
