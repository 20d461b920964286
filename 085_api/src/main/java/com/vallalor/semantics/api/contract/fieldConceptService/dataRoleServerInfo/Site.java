/*
 * Immutable once built; Jackson creates it through the constructor, whose @JsonProperty parameters
 * read the id and name keys, null if missing.
 */
package com.vallalor.semantics.api.contract.fieldConceptService.dataRoleServerInfo;

import com.fasterxml.jackson.annotation.JsonProperty;

/** the site on the server that a data role is published in */
public class Site {
    public final String id;
    public final String name;

    public Site(@JsonProperty("id") String id,
              @JsonProperty("name") String name) {
        this.id = id;
        this.name = name;
    }
}
