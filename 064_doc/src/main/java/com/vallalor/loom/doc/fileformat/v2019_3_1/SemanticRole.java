/*
 * Holds a data role as an id and name pair that Jackson reads and writes as two string properties;
 * equality and hashing go by both values.
 */
package com.vallalor.loom.doc.fileformat.v2019_3_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A data role: its id and display name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SemanticRole {
    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;

    public SemanticRole() {
    }

    public String getId() {
        return id;
    }

    public SemanticRole setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public SemanticRole setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Fills both fields at once; either may be null.
     */
    public SemanticRole(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        SemanticRole other = (SemanticRole) obj;
        return Objects.equals(id, other.id) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Both fields can change through the setters, so changing one after the object is used as
        // a hash key or set member changes its hash, and it can no longer be found there.
        return Objects.hash(id, name);
    }
}
