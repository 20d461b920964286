/*
 * Describes what a relational input reads, tagged by a Type of Table or Query, with a table
 * parameter, a query parameter, an optional name, a connection reference and free-form string
 * attributes. Unlike the step classes it extends nothing, so equals and hashCode cover only its
 * own six fields. getDisplayName is its one piece of logic, picking a label from name, then table,
 * then query.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Map;
import java.util.Objects;

/**
 * What a relational input reads: a table (its name) or a query (its text).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Relation {
    /**
     * Nothing here ties type to which of table or query is set; getDisplayName checks those fields
     * themselves, not type.
     */
    @JsonProperty("type")
    private Type type;
    @JsonProperty("table")
    private StringParameter table;
    @JsonProperty("query")
    private StringParameter query;
    @JsonProperty("name")
    private String name;
    /**
     * connection is a plain String, not a parameter, so it is never resolved through a scope.
     */
    @JsonProperty("connection")
    private String connection;
    /**
     * The getter returns this same map, so changes made through it change this Relation.
     */
    @JsonProperty("attributes")
    private Map<String, String> attributes;

    public Relation() {
    }

    public Type getType() {
        return type;
    }

    public Relation setType(Type type) {
        this.type = type;
        return this;
    }

    public StringParameter getTable() {
        return table;
    }

    public Relation setTable(StringParameter table) {
        this.table = table;
        return this;
    }

    public StringParameter getQuery() {
        return query;
    }

    public Relation setQuery(StringParameter query) {
        this.query = query;
        return this;
    }

    public String getName() {
        return name;
    }

    public Relation setName(String name) {
        this.name = name;
        return this;
    }

    public String getConnection() {
        return connection;
    }

    public Relation setConnection(String connection) {
        this.connection = connection;
        return this;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Relation setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
    }

    /** The relation's name, else its table's name, else "Custom SQL Query" for a query. */
    public String getDisplayName(ParameterScope parameterScope) {
        // An empty name counts as missing, so name "" with table set falls through to the table's
        // resolved value.
        if (name != null && !name.isEmpty()) {
            return name;
        }
        // The table wins over the query even when both are set; its value depends on
        // parameterScope, which is passed on unchanged.
        if (table != null) {
            return table.getValue(parameterScope);
        }
        // Reached only when name is missing and table is null: a query gives the fixed label, and
        // with no query the result is null, so callers must handle null.
        return query == null ? null : "Custom SQL Query";
    }

    /** The kind of relation. */
    public enum Type {
        Table,
        Query
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // No super.equals call is needed since Relation extends Object directly; the exact-class
        // test still keeps subclasses unequal.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Relation other = (Relation) obj;
        return Objects.equals(type, other.type) && Objects.equals(table, other.table) && Objects.equals(query, other.query) && Objects.equals(name, other.name) && Objects.equals(connection, other.connection) && Objects.equals(attributes, other.attributes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, table, query, name, connection, attributes);
    }
}
