/*
 * Describes a JSON output step as a Jackson-mapped node holding one target file parameter.
 * getOutputPaths resolves that file in a caller-supplied parameter scope and returns its path, or
 * nothing when no file is set. The setter, copy constructor and field-based equality follow the
 * same pattern as the other output nodes, and toString names the node by id and file.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.IPathBasedOutputNode;
import com.vallalor.loom.doc.fileformat.OutputNode;
import com.vallalor.loom.doc.fileformat.parameters.FileParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Writes its input to a JSON file.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WriteToJson extends OutputNode implements IPathBasedOutputNode {
    /**
     * Null when no file is set; the key is then left out of the written JSON.
     */
    @JsonProperty("jsonOutputFile")
    private FileParameter jsonOutputFile;

    public WriteToJson() {
    }

    /** Copies the given WriteToJson. */
    public WriteToJson(WriteToJson other) {
        super(other);
        // The copy shares the same file parameter object.
        this.jsonOutputFile = other.jsonOutputFile;
    }

    public FileParameter getJsonOutputFile() {
        return jsonOutputFile;
    }

    public WriteToJson setJsonOutputFile(FileParameter jsonOutputFile) {
        this.jsonOutputFile = jsonOutputFile;
        return this;
    }

    @Override
    public List<String> getOutputPaths(ParameterScope parameterScope) {
        // Gives an empty list with no file set, and otherwise a single-element list holding the
        // path of the file resolved in the given scope; neither list can be changed by the caller.
        return jsonOutputFile == null ? Collections.emptyList()
            : Collections.singletonList(jsonOutputFile.getValue(parameterScope).getPath());
    }

    @Override
    public String toString() {
        // Concatenation prints "null" for a missing file, for example "WriteToJson 3 null".
        return "WriteToJson " + getId() + " " + jsonOutputFile;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The file is compared only after an exact class match and OutputNode's own equality both
        // hold.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        WriteToJson other = (WriteToJson) obj;
        return Objects.equals(jsonOutputFile, other.jsonOutputFile);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), jsonOutputFile);
    }
}
