/*
 * Jackson entity for one project, holding its name and id plus two optional details: whether it is
 * top level and how many child projects it has. Unknown members are ignored.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProjectItem {
    @JsonProperty("name")
    private String name;

    @JsonProperty("id")
    private String id;

    /**
     * Boxed types keep absence visible. When the JSON omits topLevelProject or childProjectCount,
     * the getters return null, so callers must check before unboxing.
     */
    @JsonProperty(value = "topLevelProject", required = false)
    private Boolean topLevelProject;

    @JsonProperty(value = "childProjectCount", required = false)
    private Integer childProjectCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getTopLevelProject() {
        return topLevelProject;
    }

    public void setTopLevelProject(final Boolean topLevelProject) {
        this.topLevelProject = topLevelProject;
    }

    public Integer getChildProjectCount() {
        return childProjectCount;
    }

    public void setChildProjectCount(final Integer childProjectCount) {
        this.childProjectCount = childProjectCount;
    }
}
