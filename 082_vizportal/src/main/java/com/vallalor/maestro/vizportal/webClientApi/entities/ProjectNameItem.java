/*
 * Jackson maps one JSON object to this, reading id and name from the keys of the same names; other
 * keys are skipped, and absent ones leave their field null.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One project of getProjectAncestorsByLuid: its id and name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProjectNameItem {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
