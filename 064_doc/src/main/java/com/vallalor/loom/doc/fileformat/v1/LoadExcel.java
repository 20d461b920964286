/*
 * Describes an input step that reads one relation of an Excel file, with no state beyond the
 * inherited relation.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reads a sheet or named range of an Excel file connection.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadExcel extends LoadRelational<LoadExcel> {

    public LoadExcel() {
    }

    /** Makes a LoadExcel of another relational input. */
    public LoadExcel(LoadRelational<?> other) {
        super(other);
    }

}
