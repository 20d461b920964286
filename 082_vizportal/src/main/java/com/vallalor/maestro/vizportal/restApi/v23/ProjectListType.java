/*
 * Holds the repeated project elements of a project list answer, as read by TsResponse.getProjects;
 * JAXB fills the field directly under FIELD access.
 */
package com.vallalor.maestro.vizportal.restApi.v23;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of projects; the live list is returned, never null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "projectListType", propOrder = {"project"})
public class ProjectListType {

    protected List<ProjectType> project;

    // No setter exists; the first call creates an empty list that every later call returns.
    public List<ProjectType> getProject() {
        if (project == null) {
            project = new ArrayList<>();
        }
        return this.project;
    }
}
