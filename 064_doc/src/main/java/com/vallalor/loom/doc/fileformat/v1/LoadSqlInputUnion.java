/*
 * Describes an input union over the tables of a database connection. It holds a Relation, a table
 * pattern with its inclusive flag, lists of matched and excluded table names, and a plain-String
 * tableNameField. It extends LoadInputUnion directly rather than LoadFileInputUnion, so it has
 * none of the file pattern settings, and it passes LoadSql as T. Its Relation is a field of its
 * own, since the class does not extend LoadRelational.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Reads the matching tables of a database as one input.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadSqlInputUnion extends LoadInputUnion<LoadSql> {
    @JsonProperty("relation")
    private Relation relation;
    @JsonProperty("tablePattern")
    private StringParameter tablePattern;
    @JsonProperty("inclusiveTablePattern")
    private BoolParameter inclusiveTablePattern;
    /**
     * Starts null and is left out when written until it is set, while excludedTables below starts
     * as an empty list. Code reading the two lists must allow for that difference.
     */
    @JsonProperty("matchedTables")
    private List<String> matchedTables;
    /**
     * The empty default means a new union writes "excludedTables": [] and can be added to
     * directly.
     */
    @JsonProperty("excludedTables")
    private List<String> excludedTables = new ArrayList<>();
    @JsonProperty("tableNameField")
    private String tableNameField;

    public LoadSqlInputUnion() {
    }

    /** Copies the given LoadSqlInputUnion. */
    public LoadSqlInputUnion(LoadSqlInputUnion other) {
        // The parent copy brings generatedInputs. Both table lists are then shared by reference
        // with the source, so edits through one object show in the other.
        super(other);
        this.relation = other.relation;
        this.tablePattern = other.tablePattern;
        this.inclusiveTablePattern = other.inclusiveTablePattern;
        this.matchedTables = other.matchedTables;
        this.excludedTables = other.excludedTables;
        this.tableNameField = other.tableNameField;
    }

    public Relation getRelation() {
        return relation;
    }

    public LoadSqlInputUnion setRelation(Relation relation) {
        this.relation = relation;
        return this;
    }

    public StringParameter getTablePattern() {
        return tablePattern;
    }

    public LoadSqlInputUnion setTablePattern(StringParameter tablePattern) {
        this.tablePattern = tablePattern;
        return this;
    }

    public BoolParameter getInclusiveTablePattern() {
        return inclusiveTablePattern;
    }

    public LoadSqlInputUnion setInclusiveTablePattern(BoolParameter inclusiveTablePattern) {
        this.inclusiveTablePattern = inclusiveTablePattern;
        return this;
    }

    public List<String> getMatchedTables() {
        return matchedTables;
    }

    public LoadSqlInputUnion setMatchedTables(List<String> matchedTables) {
        this.matchedTables = matchedTables;
        return this;
    }

    public List<String> getExcludedTables() {
        return excludedTables;
    }

    public LoadSqlInputUnion setExcludedTables(List<String> excludedTables) {
        this.excludedTables = excludedTables;
        return this;
    }

    public String getTableNameField() {
        return tableNameField;
    }

    public LoadSqlInputUnion setTableNameField(String tableNameField) {
        this.tableNameField = tableNameField;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        LoadSqlInputUnion other = (LoadSqlInputUnion) obj;
        // Lists compare element by element and in order. The same tables in another order make two
        // unions unequal, and a null list never equals an empty one.
        return Objects.equals(relation, other.relation) && Objects.equals(tablePattern, other.tablePattern) && Objects.equals(inclusiveTablePattern, other.inclusiveTablePattern) && Objects.equals(matchedTables, other.matchedTables) && Objects.equals(excludedTables, other.excludedTables) && Objects.equals(tableNameField, other.tableNameField);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), relation, tablePattern, inclusiveTablePattern, matchedTables, excludedTables, tableNameField);
    }
}
