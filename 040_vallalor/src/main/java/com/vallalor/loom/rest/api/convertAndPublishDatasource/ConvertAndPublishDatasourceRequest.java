/*
 * Describes the JSON body of a publish request. Jackson fills the private fields directly through
 * their annotations, because the class has only the implicit no-argument constructor and no
 * setters. The getters hand each value on unchanged. Nothing here checks that the fields agree
 * with each other, for example that a project id or name is present.
 */
package com.vallalor.loom.rest.api.convertAndPublishDatasource;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.vizportal.EmbedSavedCredentialInfo;
import com.vallalor.loom.vizportal.WifConnectionInfo;

/**
 * REST request to publish an input node of a flow as a live datasource: the flow and the node, the
 * flow file's path, the project (by id, else by name), the datasource's name and description,
 * whether to embed the connection's credentials or a saved credential, and the connection's
 * workload identity federation, if any.
 */
public class ConvertAndPublishDatasourceRequest {

    @JsonProperty
    private LoomDoc loomDoc;

    @JsonProperty
    private String nodeId;

    @JsonProperty
    private String filePath;

    /**
     * Both project fields are stored as sent, and this class does not choose between them.
     */
    @JsonProperty
    private String projectLuid;

    @JsonProperty
    private String projectName;

    @JsonProperty
    private String datasourceName;

    @JsonProperty
    private String datasourceDescription;

    /**
     * This is a primitive, so a body without this key reads as false rather than null, unlike the
     * credential objects below, which stay null.
     */
    @JsonProperty
    private boolean embedConnectionCredential;

    @JsonProperty
    private EmbedSavedCredentialInfo embedSavedCredentialInfo;

    @JsonProperty
    private WifConnectionInfo wifConnectionInfo;

    public LoomDoc getLoomDoc() {
        return loomDoc;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getProjectLuid() {
        return projectLuid;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getDatasourceName() {
        return datasourceName;
    }

    public String getDatasourceDescription() {
        return datasourceDescription;
    }

    public boolean isEmbedConnectionCredential() {
        return embedConnectionCredential;
    }

    public EmbedSavedCredentialInfo getEmbedSavedCredentialInfo() {
        return embedSavedCredentialInfo;
    }

    public WifConnectionInfo getWifConnectionInfo() {
        return wifConnectionInfo;
    }
}
