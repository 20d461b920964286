/*
 * Maps one flow element through JAXB: the project, connections and tags are child elements in that
 * order, and the rest are attributes. It reuses the v23 ProjectType, so a flow's project carries
 * the same id, name and parent id attributes as a datasource's.
 */
package com.vallalor.maestro.vizportal.restApi.v33;

import com.vallalor.loom.vizportal.restApi.v33.ConnectionListType;
import com.vallalor.maestro.vizportal.restApi.v23.ProjectType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A flow of the REST API 3.3: its id, name, description and web page URL, the project it is in,
 * and, when it is published, the connections whose credentials are embedded.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "flowType", propOrder = {"project", "connections", "tags"})
public class FlowType {

    protected ProjectType project;
    protected ConnectionListType connections;
    // tags, id and webpageUrl have getters only in this class, so they are filled by
    // unmarshalling, which writes the fields directly; when building a request they stay null, and
    // null elements and attributes are left out.
    protected TagListType tags;
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "webpageUrl")
    protected String webpageUrl;

    public ProjectType getProject() {
        return project;
    }

    public void setProject(ProjectType value) {
        this.project = value;
    }

    public ConnectionListType getConnections() {
        return connections;
    }

    public void setConnections(ConnectionListType value) {
        this.connections = value;
    }

    // Returns null, not an empty list, when the answer had no tags element.
    public TagListType getTags() {
        return tags;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }
}
