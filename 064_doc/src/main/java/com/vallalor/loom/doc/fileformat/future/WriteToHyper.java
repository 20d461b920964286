/*
 * Output node with up to two target files, a Hyper extract and a data source file, plus an
 * optional data model. getOutputPaths resolves whichever files are set against a parameter scope.
 * Setters return this, so calls can be chained. Fields left null are dropped from the written
 * JSON.
 */
package com.vallalor.loom.doc.fileformat.future;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.IPathBasedOutputNode;
import com.vallalor.loom.doc.fileformat.OutputNode;
import com.vallalor.loom.doc.fileformat.future.modelling.ModellingOutput;
import com.vallalor.loom.doc.fileformat.parameters.FileParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Writes its input to a Hyper extract file and a data source file that carries a data model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WriteToHyper extends OutputNode implements IPathBasedOutputNode {
    /**
     * Path of the Hyper extract. It may be null, and getOutputPaths then skips it.
     */
    @JsonProperty("hyperOutputFile")
    private FileParameter hyperOutputFile;
    @JsonProperty("tdsOutput")
    private FileParameter tdsOutput;
    /**
     * Column roles written with the data source; they play no part in resolving output paths.
     */
    @JsonProperty("modellingOutputInformation")
    private ModellingOutput modellingOutputInformation;

    public WriteToHyper() {
    }

    /** Copies the given WriteToHyper. */
    public WriteToHyper(WriteToHyper other) {
        super(other);
        this.hyperOutputFile = other.hyperOutputFile;
        this.tdsOutput = other.tdsOutput;
        this.modellingOutputInformation = other.modellingOutputInformation;
    }

    public FileParameter getHyperOutputFile() {
        return hyperOutputFile;
    }

    public WriteToHyper setHyperOutputFile(FileParameter hyperOutputFile) {
        this.hyperOutputFile = hyperOutputFile;
        return this;
    }

    public FileParameter getTdsOutput() {
        return tdsOutput;
    }

    public WriteToHyper setTdsOutput(FileParameter tdsOutput) {
        this.tdsOutput = tdsOutput;
        return this;
    }

    public ModellingOutput getModellingOutputInformation() {
        return modellingOutputInformation;
    }

    public WriteToHyper setModellingOutputInformation(ModellingOutput modellingOutputInformation) {
        this.modellingOutputInformation = modellingOutputInformation;
        return this;
    }

    /**
     * Resolves each file that is set through the scope and returns its path, with the Hyper path
     * first. With neither file set the list is empty; with both set it holds two paths.
     */
    @Override
    public List<String> getOutputPaths(ParameterScope parameterScope) {
        List<String> paths = new ArrayList<>();
        if (hyperOutputFile != null) {
            paths.add(hyperOutputFile.getValue(parameterScope).getPath());
        }
        if (tdsOutput != null) {
            paths.add(tdsOutput.getValue(parameterScope).getPath());
        }
        return paths;
    }

    /**
     * Requires the exact same runtime class and equal Node state before comparing the three
     * fields, so a subclass instance never equals a WriteToHyper. hashCode folds in Node's hash so
     * that it stays consistent with this.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        WriteToHyper other = (WriteToHyper) obj;
        return Objects.equals(hyperOutputFile, other.hyperOutputFile) && Objects.equals(tdsOutput, other.tdsOutput) && Objects.equals(modellingOutputInformation, other.modellingOutputInformation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), hyperOutputFile, tdsOutput, modellingOutputInformation);
    }
}
