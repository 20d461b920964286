/*
 * Groups the keys that point at one table under that table's name.
 */
package com.vallalor.loom.doc.fileformat.v2019_1_3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The foreign keys from an input to one other table: each key is a list of field pairs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ForeignKeyPerNodeInfo {
    @JsonProperty("tableName")
    private String tableName;
    /**
     * The outer list has one entry per key, and each inner list holds that key's field pairs in
     * order. A two-column key to one table is one inner list of two ForeignKeyPerNodeKeysInfo.
     */
    @JsonProperty("foreignKeys")
    private List<List<ForeignKeyPerNodeKeysInfo>> foreignKeys = new ArrayList<>();

    public ForeignKeyPerNodeInfo() {
    }

    public String getTableName() {
        return tableName;
    }

    public ForeignKeyPerNodeInfo setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public List<List<ForeignKeyPerNodeKeysInfo>> getForeignKeys() {
        return foreignKeys;
    }

    public ForeignKeyPerNodeInfo setForeignKeys(List<List<ForeignKeyPerNodeKeysInfo>> foreignKeys) {
        this.foreignKeys = foreignKeys;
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
        ForeignKeyPerNodeInfo other = (ForeignKeyPerNodeInfo) obj;
        // List equality is order-sensitive at both levels, so the same keys listed in another
        // order make two instances unequal.
        return Objects.equals(tableName, other.tableName) && Objects.equals(foreignKeys, other.foreignKeys);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableName, foreignKeys);
    }
}
