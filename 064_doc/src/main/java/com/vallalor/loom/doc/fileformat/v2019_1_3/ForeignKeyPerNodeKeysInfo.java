/*
 * JSON bean for one column mapping within a key: the local fieldName, the foreignFieldName it
 * points to, and a name. It is the innermost element of ForeignKeyPerNodeInfo.foreignKeys. All
 * three strings are optional and are dropped from output when null.
 */
package com.vallalor.loom.doc.fileformat.v2019_1_3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * One field pair of a foreign key: the field and the field of the other table it refers to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ForeignKeyPerNodeKeysInfo {
    @JsonProperty("name")
    private String name;
    @JsonProperty("fieldName")
    private String fieldName;
    @JsonProperty("foreignFieldName")
    private String foreignFieldName;

    public ForeignKeyPerNodeKeysInfo() {
    }

    public String getName() {
        return name;
    }

    public ForeignKeyPerNodeKeysInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getFieldName() {
        return fieldName;
    }

    public ForeignKeyPerNodeKeysInfo setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public String getForeignFieldName() {
        return foreignFieldName;
    }

    public ForeignKeyPerNodeKeysInfo setForeignFieldName(String foreignFieldName) {
        this.foreignFieldName = foreignFieldName;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison means a subclass never equals this, which keeps equals symmetric.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ForeignKeyPerNodeKeysInfo other = (ForeignKeyPerNodeKeysInfo) obj;
        return Objects.equals(name, other.name) && Objects.equals(fieldName, other.fieldName) && Objects.equals(foreignFieldName, other.foreignFieldName);
    }

    @Override
    public int hashCode() {
        // Uses the same three strings as equals, so equal pairs hash alike and can be found in
        // hash sets.
        return Objects.hash(name, fieldName, foreignFieldName);
    }
}
