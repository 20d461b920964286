/*
 * Models an output step that writes to a sheet of an Excel file, both given as parameters. As an
 * IPathBasedOutputNode it reports the file path resolved in a ParameterScope. Copying, equals and
 * hashCode extend OutputNode's with its two fields.
 */
package com.vallalor.loom.doc.fileformat.v2021_1_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.IPathBasedOutputNode;
import com.vallalor.loom.doc.fileformat.OutputNode;
import com.vallalor.loom.doc.fileformat.parameters.FileParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Writes its input to a sheet of an Excel file.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WriteToExcel extends OutputNode implements IPathBasedOutputNode {
    @JsonProperty("excelOutputFile")
    private FileParameter excelOutputFile;
    @JsonProperty("excelOutputSheetName")
    private StringParameter excelOutputSheetName;

    public WriteToExcel() {
    }

    /** Copies the given WriteToExcel. */
    public WriteToExcel(WriteToExcel other) {
        // The file and sheet parameters are shared with the source, not cloned.
        super(other);
        this.excelOutputFile = other.excelOutputFile;
        this.excelOutputSheetName = other.excelOutputSheetName;
    }

    public FileParameter getExcelOutputFile() {
        return excelOutputFile;
    }

    public WriteToExcel setExcelOutputFile(FileParameter excelOutputFile) {
        this.excelOutputFile = excelOutputFile;
        return this;
    }

    public StringParameter getExcelOutputSheetName() {
        return excelOutputSheetName;
    }

    public WriteToExcel setExcelOutputSheetName(StringParameter excelOutputSheetName) {
        this.excelOutputSheetName = excelOutputSheetName;
        return this;
    }

    @Override
    public List<String> getOutputPaths(ParameterScope parameterScope) {
        return excelOutputFile == null ? Collections.emptyList()
            : Collections.singletonList(excelOutputFile.getValue(parameterScope).getPath());
    }

    @Override
    public String toString() {
        // Unset parameters print as "null"; the id comes from the inherited getId.
        return "WriteToExcel " + getId() + " " + excelOutputFile + " " + excelOutputSheetName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        WriteToExcel other = (WriteToExcel) obj;
        return Objects.equals(excelOutputFile, other.excelOutputFile) && Objects.equals(excelOutputSheetName, other.excelOutputSheetName);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, with the inherited hash folded in, so equal
        // nodes hash alike.
        return Objects.hash(super.hashCode(), excelOutputFile, excelOutputSheetName);
    }
}
