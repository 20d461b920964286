/*
 * Immutable once built; Jackson builds it through the constructor, whose @JsonProperty parameters
 * take the id and name keys, null when absent.
 */
package com.vallalor.semantics.api.contract.fieldConceptService.dataRoleServerInfo;

import com.fasterxml.jackson.annotation.JsonProperty;

/** the project on the server that a data role is published in */
public class Project {
    public final String id;
    public final String name;

    public Project(@JsonProperty("id") String id,
              @JsonProperty("name") String name) {
        this.id = id;
        this.name = name;
    }
}
