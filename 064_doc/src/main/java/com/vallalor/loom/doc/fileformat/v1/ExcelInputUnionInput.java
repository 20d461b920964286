/*
 * Extends a file entry of an input union with the name of the table read from that file, and adds
 * it to both the JSON and equality. The three-argument constructor passes the input node and file
 * path up the chain before setting the table name.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.InputNode;

import java.util.Objects;

/**
 * An input union's input for one sheet of a matched Excel file.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExcelInputUnionInput extends FileInputUnionInput {
    /**
     * Public, so code may set it directly without the setter.
     */
    @JsonProperty("tableName")
    public String tableName;

    public ExcelInputUnionInput() {
    }

    public String getTableName() {
        return tableName;
    }

    public ExcelInputUnionInput setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public ExcelInputUnionInput(InputNode inputNode, String filePath, String tableName) {
        super(inputNode, filePath);
        this.tableName = tableName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        ExcelInputUnionInput other = (ExcelInputUnionInput) obj;
        // The path and the input node are checked first by the superclass equality.
        return Objects.equals(tableName, other.tableName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), tableName);
    }
}
