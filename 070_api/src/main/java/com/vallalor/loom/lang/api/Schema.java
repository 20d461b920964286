/*
 * An immutable list of output columns with value equality, so two schemas match only when they
 * have the same fields in the same order.
 */
package com.vallalor.loom.lang.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/** The columns of a node's or output's result, in output order. */
public class Schema {
    /**
     * A shared empty schema, equal to any schema built from null or from an empty list.
     */
    public static final Schema EMPTY = new Schema(ImmutableList.of());

    public final List<OutputField> columnSchema;

    @JsonCreator
    public Schema(@JsonProperty("columnSchema") List<OutputField> columnSchema) {
        // A null list becomes empty, while copyOf rejects null columns with NullPointerException.
        this.columnSchema = columnSchema == null ? ImmutableList.of() : ImmutableList.copyOf(columnSchema);
    }

    @Override
    public boolean equals(Object o) {
        // Relies on OutputField.equals, so result indexes and original names do not matter here.
        return o instanceof Schema && columnSchema.equals(((Schema) o).columnSchema);
    }

    @Override
    public int hashCode() {
        return Objects.hash(columnSchema);
    }

    @Override
    public String toString() {
        return columnSchema.toString();
    }
}
