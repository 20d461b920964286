/*
 * Immutable description of a project offered as a destination, serialized to JSON by Jackson. All
 * fields are final and set once by the constructor. The status enum records whether the project
 * can be used. The parent id gets its own inclusion rule.
 */
package com.vallalor.maestro.vizportal.webClientApi.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DestinationProject
{
    @JsonProperty
    private final String id;
    @JsonProperty
    private final String name;
    /**
     * Omitted from the JSON output when null, such as for a project with no parent. The other
     * fields carry no such rule. The public getter exposes it as the property parentProjectId.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final String parentProjectId;
    @JsonProperty
    private final int childProjectCount;
    @JsonProperty
    private final boolean topLevelProject;
    @JsonProperty
    private final boolean controlledPermissionsEnabled;
    @JsonProperty
    private final DestinationProjectStatus status;

    /**
     * By default Jackson writes an enum by its constant name, so these lowercase, underscored
     * names appear verbatim in the JSON, and renaming a constant changes the output.
     */
    public enum DestinationProjectStatus
    {
        valid,
        insufficient_permissions,
        structurally_invalid;

    }

    /**
     * The statusCode parameter is stored in the status field and serialized under the key
     * "status".
     */
    public DestinationProject(String id,
                              String name,
                              String parentProjectId,
                              int childProjectCount,
                              boolean topLevelProject,
                              boolean controlledPermissionsEnabled,
                              DestinationProjectStatus statusCode) {
        this.id = id;
        this.name = name;
        this.parentProjectId = parentProjectId;
        this.childProjectCount = childProjectCount;
        this.topLevelProject = topLevelProject;
        this.controlledPermissionsEnabled = controlledPermissionsEnabled;
        this.status = statusCode;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getParentProjectId()
    {
        return parentProjectId;
    }

    public int getChildProjectCount() { return childProjectCount; }

    public boolean isTopLevelProject() { return topLevelProject; }

    public boolean isControlledPermissionsEnabled() { return controlledPermissionsEnabled; }

    public DestinationProjectStatus getStatus() { return status; }

}
