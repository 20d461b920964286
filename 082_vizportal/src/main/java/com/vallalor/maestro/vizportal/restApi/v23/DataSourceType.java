/*
 * Maps one datasource element through JAXB. The credentials and project are child elements,
 * written in that order as propOrder fixes, while the scalar values are attributes of the
 * datasource element itself. The same shape is sent inside a v23 TsRequest and read back from
 * TsResponse, either alone or inside a DataSourceListType, and it nests the v23
 * ConnectionCredentialsType and ProjectType.
 */
package com.vallalor.maestro.vizportal.restApi.v23;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A published datasource: its project, the connection credentials to embed and, as attributes, its id, name, content URL (the name the
 * server stores it under), type, description and whether it is a data role; every one may be null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataSourceType", propOrder = {"connectionCredentials", "project"})
public class DataSourceType {

    // Without an annotation these two fields become child elements named after the fields; a null
    // value leaves its element out of the written XML.
    protected ConnectionCredentialsType connectionCredentials;
    protected ProjectType project;
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "contentUrl")
    protected String contentUrl;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "description")
    protected String description;
    // Boolean wrappers keep three states: true, false, and null, which omits the attribute when
    // writing and is what an absent attribute reads as.
    @XmlAttribute(name = "useRemoteQueryAgent")
    protected Boolean useRemoteQueryAgent;
    @XmlAttribute(name = "isDataRole")
    protected Boolean isDataRole;

    public ConnectionCredentialsType getConnectionCredentials() {
        return connectionCredentials;
    }

    public void setConnectionCredentials(ConnectionCredentialsType value) {
        this.connectionCredentials = value;
    }

    public Boolean isDataRole() {
        return isDataRole;
    }

    public void setIsDataRole(Boolean value) {
        this.isDataRole = value;
    }

    public ProjectType getProject() {
        return project;
    }

    public void setProject(ProjectType value) {
        this.project = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String value) {
        this.contentUrl = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public Boolean isUseRemoteQueryAgent() {
        return useRemoteQueryAgent;
    }

    public void setUseRemoteQueryAgent(Boolean value) {
        this.useRemoteQueryAgent = value;
    }
}
