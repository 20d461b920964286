/*
 * Extends the filtered file input union for spreadsheets. Besides the file filters it inherits, it
 * holds a second list of filters for the sheets within matched files, and the name of a table name
 * field. Copying, equality and hashing chain through the parent, then add these two fields.
 */
package com.vallalor.loom.doc.fileformat.v2022_2_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Reads the sheets that pass the sheet filters, of the Excel files that pass the file filters, as one input.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadExcelInputUnion<T> extends LoadFileInputUnion<T> {
    /**
     * A plain String, unlike the parameter objects used by the CSV settings; null leaves it out of
     * the JSON.
     */
    @JsonProperty("tableNameField")
    private String tableNameField;
    /**
     * Has no default list, so an instance built in code holds null here until it is set, and the
     * key is omitted on write.
     */
    @JsonProperty("inputSheetFilters")
    private List<LoadInputUnionInputFilter> inputSheetFilters;

    public LoadExcelInputUnion() {
    }

    /** Copies the given LoadExcelInputUnion. */
    public LoadExcelInputUnion(LoadExcelInputUnion<?> other) {
        super(other);
        this.tableNameField = other.tableNameField;
        // The copy shares the sheet filter list with the source.
        this.inputSheetFilters = other.inputSheetFilters;
    }

    public String getTableNameField() {
        return tableNameField;
    }

    public LoadExcelInputUnion<T> setTableNameField(String tableNameField) {
        this.tableNameField = tableNameField;
        return this;
    }

    public List<LoadInputUnionInputFilter> getInputSheetFilters() {
        return inputSheetFilters;
    }

    public LoadExcelInputUnion<T> setInputSheetFilters(List<LoadInputUnionInputFilter> inputSheetFilters) {
        this.inputSheetFilters = inputSheetFilters;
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
        LoadExcelInputUnion<?> other = (LoadExcelInputUnion<?>) obj;
        return Objects.equals(tableNameField, other.tableNameField) && Objects.equals(inputSheetFilters, other.inputSheetFilters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), tableNameField, inputSheetFilters);
    }
}
