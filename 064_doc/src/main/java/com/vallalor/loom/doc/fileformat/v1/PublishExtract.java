/*
 * Holds the settings of an output step that publishes its input as an extract data source: the
 * server URL, the project (by name and by luid) and the data source's name and description.
 * Jackson maps each field to the JSON key of the same name, ignores unknown keys when reading and
 * leaves null fields out when writing. State held by the ConnectionEnabledOutputNode base is
 * carried through super in the copy constructor, equals and hashCode.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.ConnectionEnabledOutputNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Publishes its input to the server as an extract data source.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PublishExtract extends ConnectionEnabledOutputNode {
    /**
     * Each field is a StringParameter rather than a plain String, so its value is resolved through
     * a parameter scope when read; null means the key was absent, and the key is then left out of
     * the written JSON.
     */
    @JsonProperty("serverUrl")
    private StringParameter serverUrl;
    @JsonProperty("projectName")
    private StringParameter projectName;
    /**
     * Both projectName and projectLuid are stored; nothing here requires either one or checks that
     * they agree.
     */
    @JsonProperty("projectLuid")
    private StringParameter projectLuid;
    @JsonProperty("datasourceName")
    private StringParameter datasourceName;
    @JsonProperty("datasourceDescription")
    private StringParameter datasourceDescription;

    /**
     * Must be declared because the copy constructor suppresses Java's default constructor, and
     * Jackson needs a no-argument constructor to build the object before filling its fields.
     */
    public PublishExtract() {
    }

    /** Copies the given PublishExtract. */
    public PublishExtract(PublishExtract other) {
        // Shallow copy: the new node shares the same StringParameter objects with other, so any
        // change made inside a shared parameter object shows in both; only reassigning a field
        // through a setter separates them.
        super(other);
        this.serverUrl = other.serverUrl;
        this.projectName = other.projectName;
        this.projectLuid = other.projectLuid;
        this.datasourceName = other.datasourceName;
        this.datasourceDescription = other.datasourceDescription;
    }

    public StringParameter getServerUrl() {
        return serverUrl;
    }

    /**
     * Setters return this so calls chain, e.g. new
     * PublishExtract().setServerUrl(u).setProjectName(p).
     */
    public PublishExtract setServerUrl(StringParameter serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public StringParameter getProjectName() {
        return projectName;
    }

    public PublishExtract setProjectName(StringParameter projectName) {
        this.projectName = projectName;
        return this;
    }

    public StringParameter getProjectLuid() {
        return projectLuid;
    }

    public PublishExtract setProjectLuid(StringParameter projectLuid) {
        this.projectLuid = projectLuid;
        return this;
    }

    public StringParameter getDatasourceName() {
        return datasourceName;
    }

    public PublishExtract setDatasourceName(StringParameter datasourceName) {
        this.datasourceName = datasourceName;
        return this;
    }

    public StringParameter getDatasourceDescription() {
        return datasourceDescription;
    }

    public PublishExtract setDatasourceDescription(StringParameter datasourceDescription) {
        this.datasourceDescription = datasourceDescription;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class test means a subclass instance never equals a PublishExtract, which
        // keeps equals symmetric; super.equals adds the base class's state to the comparison.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        PublishExtract other = (PublishExtract) obj;
        return Objects.equals(serverUrl, other.serverUrl) && Objects.equals(projectName, other.projectName) && Objects.equals(projectLuid, other.projectLuid) && Objects.equals(datasourceName, other.datasourceName) && Objects.equals(datasourceDescription, other.datasourceDescription);
    }

    @Override
    public int hashCode() {
        // Folds in super.hashCode() so objects that are equal, including their base state, also
        // hash alike.
        return Objects.hash(super.hashCode(), serverUrl, projectName, projectLuid, datasourceName, datasourceDescription);
    }
}
