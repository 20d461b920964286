/*
 * Wraps the list of modelled columns. Equality and hashing follow the list, so two models are
 * equal only when they hold equal columns in the same order.
 */
package com.vallalor.loom.doc.fileformat.future.modelling;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The data model written with an output: the role of each column.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ModellingOutput {
    /**
     * Starts as an empty list, so a new model has no columns rather than null. setColumns may
     * still store null, and the getter returns the stored list itself, not a copy.
     */
    @JsonProperty("columns")
    private List<ColumnOutputModelling> columns = new ArrayList<>();

    public ModellingOutput() {
    }

    public List<ColumnOutputModelling> getColumns() {
        return columns;
    }

    public ModellingOutput setColumns(List<ColumnOutputModelling> columns) {
        this.columns = columns;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ModellingOutput other = (ModellingOutput) obj;
        return Objects.equals(columns, other.columns);
    }

    @Override
    public int hashCode() {
        return Objects.hash(columns);
    }
}
