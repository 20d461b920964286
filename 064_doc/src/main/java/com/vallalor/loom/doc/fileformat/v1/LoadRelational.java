/*
 * Base of the single-relation input steps such as LoadSql and LoadExcel. It adds one Relation to
 * the InputNode state and includes it in copying, equality and hashing.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.InputNode;

import java.util.Objects;

/**
 * Reads a relation (a table or a query) of the connection.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class LoadRelational<T> extends InputNode<T> {
    @JsonProperty("relation")
    private Relation relation;

    public LoadRelational() {
    }

    /** Copies the given LoadRelational. */
    public LoadRelational(LoadRelational<?> other) {
        super(other);
        this.relation = other.relation;
    }

    public Relation getRelation() {
        return relation;
    }

    public LoadRelational<T> setRelation(Relation relation) {
        this.relation = relation;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because of the class check, a LoadSql and a LoadExcel holding equal relations are still
        // unequal.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        LoadRelational<?> other = (LoadRelational<?>) obj;
        return Objects.equals(relation, other.relation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), relation);
    }
}
