/*
 * Plain JSON bean with three optional strings naming a constraint, the table it points to and the
 * field in that table. It is the element type of the per-field lists in ForeignKeyPerField. Any of
 * the three may be null, and is then left out of the JSON.
 */
package com.vallalor.loom.doc.fileformat.v2019_1_3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A foreign key of a field: its constraint name and the table and field it refers to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ForeignKeyPerFieldInfo {
    @JsonProperty("name")
    private String name;
    @JsonProperty("tableName")
    private String tableName;
    @JsonProperty("foreignFieldName")
    private String foreignFieldName;

    public ForeignKeyPerFieldInfo() {
    }

    public String getName() {
        return name;
    }

    public ForeignKeyPerFieldInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getTableName() {
        return tableName;
    }

    public ForeignKeyPerFieldInfo setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public String getForeignFieldName() {
        return foreignFieldName;
    }

    public ForeignKeyPerFieldInfo setForeignFieldName(String foreignFieldName) {
        this.foreignFieldName = foreignFieldName;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes means a subclass instance never equals this one. All three
        // strings take part, with null matching null.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ForeignKeyPerFieldInfo other = (ForeignKeyPerFieldInfo) obj;
        return Objects.equals(name, other.name) && Objects.equals(tableName, other.tableName) && Objects.equals(foreignFieldName, other.foreignFieldName);
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so two equal instances always get the
        // same hash.
        return Objects.hash(name, tableName, foreignFieldName);
    }
}
