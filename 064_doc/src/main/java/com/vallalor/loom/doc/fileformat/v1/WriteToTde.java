/*
 * Describes a TDE output step as a Jackson-mapped node holding one target file parameter.
 * getOutputPaths resolves that file in a caller-supplied parameter scope and returns its path, or
 * an empty list when no file is set. The setter, copy constructor and field-based equality follow
 * the pattern of the other output nodes, and toString names the node by id and file.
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
 * Writes its input to a TDE extract file.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WriteToTde extends OutputNode implements IPathBasedOutputNode {
    /**
     * Null when no file is set; getOutputPaths then reports no paths.
     */
    @JsonProperty("tdeOutput")
    private FileParameter tdeOutput;

    public WriteToTde() {
    }

    /** Copies the given WriteToTde. */
    public WriteToTde(WriteToTde other) {
        super(other);
        // The copy shares the same file parameter object.
        this.tdeOutput = other.tdeOutput;
    }

    public FileParameter getTdeOutput() {
        return tdeOutput;
    }

    public WriteToTde setTdeOutput(FileParameter tdeOutput) {
        this.tdeOutput = tdeOutput;
        return this;
    }

    @Override
    public List<String> getOutputPaths(ParameterScope parameterScope) {
        // Gives an empty list with no file set, and otherwise a single-element list holding the
        // resolved path; neither list can be changed by the caller.
        return tdeOutput == null ? Collections.emptyList()
            : Collections.singletonList(tdeOutput.getValue(parameterScope).getPath());
    }

    @Override
    public String toString() {
        // Concatenation prints "null" for a missing file, for example "WriteToTde 5 null".
        return "WriteToTde " + getId() + " " + tdeOutput;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The file is compared only once the exact class and OutputNode's equality match.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        WriteToTde other = (WriteToTde) obj;
        return Objects.equals(tdeOutput, other.tdeOutput);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), tdeOutput);
    }
}
