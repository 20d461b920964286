/*
 * Describes one modelled column as three StringParameter values. Each may be null, and a null
 * value is left out of the JSON. Setters return this for chaining.
 */
package com.vallalor.loom.doc.fileformat.future.modelling;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * One column of a data model: its name, type and role (dimension or measure).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ColumnOutputModelling {
    @JsonProperty("name")
    private StringParameter name;
    @JsonProperty("type")
    private StringParameter type;
    @JsonProperty("role")
    private StringParameter role;

    /**
     * Starts with all three fields null; Jackson fills them from the JSON properties of the same
     * names.
     */
    public ColumnOutputModelling() {
    }

    public StringParameter getName() {
        return name;
    }

    public ColumnOutputModelling setName(StringParameter name) {
        this.name = name;
        return this;
    }

    public StringParameter getType() {
        return type;
    }

    public ColumnOutputModelling setType(StringParameter type) {
        this.type = type;
        return this;
    }

    public StringParameter getRole() {
        return role;
    }

    public ColumnOutputModelling setRole(StringParameter role) {
        this.role = role;
        return this;
    }

    /**
     * Two columns are equal when they have the same runtime class and equal name, type and role,
     * with null matching null. hashCode uses the same three fields, so lists and sets find columns
     * by value.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ColumnOutputModelling other = (ColumnOutputModelling) obj;
        return Objects.equals(name, other.name) && Objects.equals(type, other.type) && Objects.equals(role, other.role);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type, role);
    }
}
