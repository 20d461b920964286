/*
 * Records, for an input union, the input node built for one matched database table together with
 * that table's name. It passes the input node to InputUnionInput and adds only the table name,
 * which Jackson maps to the tableName key. Equality and hashing combine the base class's result
 * with the table name.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.InputNode;

import java.util.Objects;

/**
 * An input union's input for one matched database table.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SqlInputUnionInput extends InputUnionInput {
    @JsonProperty("tableName")
    public String tableName;

    public SqlInputUnionInput() {
    }

    public String getTableName() {
        return tableName;
    }

    public SqlInputUnionInput setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public SqlInputUnionInput(InputNode inputNode, String tableName) {
        // The input node goes to InputUnionInput; only the table name is held here.
        super(inputNode);
        this.tableName = tableName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The table name is compared only after an exact class match and InputUnionInput's own
        // equality both hold.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        SqlInputUnionInput other = (SqlInputUnionInput) obj;
        return Objects.equals(tableName, other.tableName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), tableName);
    }
}
