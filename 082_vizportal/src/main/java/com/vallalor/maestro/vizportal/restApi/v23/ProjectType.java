/*
 * Maps one project element through JAXB, with all three values as attributes; it appears inside a
 * project list, as the project of a datasource, and as the project of a v33 flow.
 */
package com.vallalor.maestro.vizportal.restApi.v23;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A project: its id, name and the id of its parent project (null for a top-level project).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "projectType")
public class ProjectType {

    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "name")
    protected String name;
    /**
     * Kept only as an id, so finding the parent's name takes a second lookup against the projects.
     */
    @XmlAttribute(name = "parentProjectId")
    protected String parentProjectId;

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

    public String getParentProjectId() {
        return parentProjectId;
    }

    public void setParentProjectId(String value) {
        this.parentProjectId = value;
    }
}
