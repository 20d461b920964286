/*
 * Describes a CSV output step as a Jackson-mapped node: the target file and a separator, each held
 * as a parameter. Besides the usual setters, copy constructor and field-based equality, it reports
 * its target through getOutputPaths. That method resolves the file parameter in a caller-supplied
 * parameter scope and returns the path as a string. toString names the node by id and file for
 * display.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.IPathBasedOutputNode;
import com.vallalor.loom.doc.fileformat.OutputNode;
import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.doc.fileformat.parameters.FileParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Writes its input to a text (CSV) file.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WriteToCsv extends OutputNode implements IPathBasedOutputNode {
    /**
     * Null when no file is set, in which case getOutputPaths reports no paths.
     */
    @JsonProperty("csvOutputFile")
    private FileParameter csvOutputFile;
    /**
     * Kept and compared with the file, but it plays no part in getOutputPaths or toString.
     */
    @JsonProperty("separator")
    private CharParameter separator;

    public WriteToCsv() {
    }

    /** Copies the given WriteToCsv. */
    public WriteToCsv(WriteToCsv other) {
        super(other);
        this.csvOutputFile = other.csvOutputFile;
        this.separator = other.separator;
    }

    public FileParameter getCsvOutputFile() {
        return csvOutputFile;
    }

    public WriteToCsv setCsvOutputFile(FileParameter csvOutputFile) {
        this.csvOutputFile = csvOutputFile;
        return this;
    }

    public CharParameter getSeparator() {
        return separator;
    }

    public WriteToCsv setSeparator(CharParameter separator) {
        this.separator = separator;
        return this;
    }

    @Override
    public List<String> getOutputPaths(ParameterScope parameterScope) {
        // Gives an empty list with no file set, and otherwise a single-element list holding the
        // path of the file resolved in the given scope. Both lists come from Collections and
        // cannot be changed by the caller.
        return csvOutputFile == null ? Collections.emptyList()
            : Collections.singletonList(csvOutputFile.getValue(parameterScope).getPath());
    }

    @Override
    public String toString() {
        // String concatenation prints "null" when no file is set, for example "WriteToCsv 7 null"
        // for a node with id 7.
        return "WriteToCsv " + getId() + " " + csvOutputFile;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match and OutputNode's equality come first; only then are the file and
        // separator compared.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        WriteToCsv other = (WriteToCsv) obj;
        return Objects.equals(csvOutputFile, other.csvOutputFile) && Objects.equals(separator, other.separator);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), csvOutputFile, separator);
    }
}
