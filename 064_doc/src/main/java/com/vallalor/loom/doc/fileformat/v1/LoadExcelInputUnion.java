/*
 * Describes an input union over Excel files. The folder matching and generated inputs come from
 * LoadFileInputUnion. This class adds a sheet pattern held as a string parameter and
 * tableNameField held as a plain String. The type argument LoadExcel flows up to InputNode.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Reads the matching sheets of the matching Excel files of a folder as one input.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadExcelInputUnion extends LoadFileInputUnion<LoadExcel> {
    /**
     * Unlike the other settings, this is a bare String rather than a parameter. When it is null it
     * is omitted from the written JSON.
     */
    @JsonProperty("tableNameField")
    private String tableNameField;
    @JsonProperty("sheetPattern")
    private StringParameter sheetPattern;

    public LoadExcelInputUnion() {
    }

    /** Copies the given LoadExcelInputUnion. */
    public LoadExcelInputUnion(LoadExcelInputUnion other) {
        super(other);
        this.tableNameField = other.tableNameField;
        this.sheetPattern = other.sheetPattern;
    }

    public String getTableNameField() {
        return tableNameField;
    }

    public LoadExcelInputUnion setTableNameField(String tableNameField) {
        this.tableNameField = tableNameField;
        return this;
    }

    public StringParameter getSheetPattern() {
        return sheetPattern;
    }

    public LoadExcelInputUnion setSheetPattern(StringParameter sheetPattern) {
        this.sheetPattern = sheetPattern;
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
        LoadExcelInputUnion other = (LoadExcelInputUnion) obj;
        // These two fields are compared only after super.equals has already matched the file
        // settings and the generated inputs.
        return Objects.equals(tableNameField, other.tableNameField) && Objects.equals(sheetPattern, other.sheetPattern);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), tableNameField, sheetPattern);
    }
}
