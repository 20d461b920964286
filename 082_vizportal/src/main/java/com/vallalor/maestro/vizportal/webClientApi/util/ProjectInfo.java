/*
 * Immutable summary of a project that Jackson serializes, with JSON keys taken from the field
 * names. The constructor sets all four final fields, and the getters return them unchanged.
 */
package com.vallalor.maestro.vizportal.webClientApi.util;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProjectInfo
{
    @JsonProperty
    private final String projectId;
    @JsonProperty
    private final String projectName;
    @JsonProperty
    private final boolean topLevelProject;
    @JsonProperty
    private final int childProjectCount;

    /**
     * Takes the values as given, with no check, so a null id or name, or a negative child count,
     * is passed into the JSON as is.
     */
    public ProjectInfo(final String projectId,
                       final String projectName,
                       boolean topLevelProject,
                       int childProjectCount)
    {
        this.projectId = projectId;
        this.projectName = projectName;
        this.topLevelProject = topLevelProject;
        this.childProjectCount = childProjectCount;
    }

    public String getProjectId()
    {
        return projectId;
    }

    public String getProjectName()
    {
        return projectName;
    }

    public boolean isTopLevelProject() { return topLevelProject; }

    public int getChildProjectCount() { return childProjectCount; }
}
