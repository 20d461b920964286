/*
 * Holds the settings shared by unions that read many files of a folder. These are a file pattern,
 * whether that pattern is inclusive, whether subfolders count, two plain-String field names, the
 * list of matched inputs and a map of load errors. Concrete classes such as LoadCsvInputUnion and
 * LoadExcelInputUnion add format settings and pass their single-input type as T, which goes on to
 * LoadInputUnion. Copying, equality and hashing each call the parent first and then handle these
 * seven fields. A subclass that overrides any of them must call super to keep this state.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v2022_2_1.InputUnionInputPresModel;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Reads the files of a folder that match a pattern as one input.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class LoadFileInputUnion<T> extends LoadInputUnion<T> {
    /**
     * The pattern and the two flags start null and are omitted from the written JSON until they
     * are set.
     */
    @JsonProperty("filePattern")
    private StringParameter filePattern;
    @JsonProperty("inclusiveFilePattern")
    private BoolParameter inclusiveFilePattern;
    @JsonProperty("includeSubDirectory")
    private BoolParameter includeSubDirectory;
    @JsonProperty("pathNameField")
    private String pathNameField;
    @JsonProperty("fileCreationTimeField")
    private String fileCreationTimeField;
    /**
     * Elements are InputUnionInputPresModel from the v2022_2_1 package. There is no default, so
     * the property is absent until a list is set, unlike generatedInputs in LoadInputUnion, which
     * starts empty.
     */
    @JsonProperty("matchedInputs")
    private List<InputUnionInputPresModel> matchedInputs;
    /**
     * Starts null like matchedInputs. Equality compares the maps entry by entry, so insertion
     * order does not matter.
     */
    @JsonProperty("errorOnLoadFiles")
    private Map<String, String> errorOnLoadFiles;

    public LoadFileInputUnion() {
    }

    /** Copies the given LoadFileInputUnion. */
    public LoadFileInputUnion(LoadFileInputUnion<?> other) {
        // Accepts a union of any type argument. All seven fields are copied by reference, so the
        // list and the map are shared with the source.
        super(other);
        this.filePattern = other.filePattern;
        this.inclusiveFilePattern = other.inclusiveFilePattern;
        this.includeSubDirectory = other.includeSubDirectory;
        this.pathNameField = other.pathNameField;
        this.fileCreationTimeField = other.fileCreationTimeField;
        this.matchedInputs = other.matchedInputs;
        this.errorOnLoadFiles = other.errorOnLoadFiles;
    }

    public StringParameter getFilePattern() {
        return filePattern;
    }

    /**
     * Setters here return LoadFileInputUnion<T>, not the concrete class. A chain that starts with
     * one of them can then reach only the methods of this class and its parents.
     */
    public LoadFileInputUnion<T> setFilePattern(StringParameter filePattern) {
        this.filePattern = filePattern;
        return this;
    }

    public BoolParameter getInclusiveFilePattern() {
        return inclusiveFilePattern;
    }

    public LoadFileInputUnion<T> setInclusiveFilePattern(BoolParameter inclusiveFilePattern) {
        this.inclusiveFilePattern = inclusiveFilePattern;
        return this;
    }

    public BoolParameter getIncludeSubDirectory() {
        return includeSubDirectory;
    }

    public LoadFileInputUnion<T> setIncludeSubDirectory(BoolParameter includeSubDirectory) {
        this.includeSubDirectory = includeSubDirectory;
        return this;
    }

    public String getPathNameField() {
        return pathNameField;
    }

    public LoadFileInputUnion<T> setPathNameField(String pathNameField) {
        this.pathNameField = pathNameField;
        return this;
    }

    public String getFileCreationTimeField() {
        return fileCreationTimeField;
    }

    public LoadFileInputUnion<T> setFileCreationTimeField(String fileCreationTimeField) {
        this.fileCreationTimeField = fileCreationTimeField;
        return this;
    }

    public List<InputUnionInputPresModel> getMatchedInputs() {
        return matchedInputs;
    }

    public LoadFileInputUnion<T> setMatchedInputs(List<InputUnionInputPresModel> matchedInputs) {
        this.matchedInputs = matchedInputs;
        return this;
    }

    public Map<String, String> getErrorOnLoadFiles() {
        return errorOnLoadFiles;
    }

    public LoadFileInputUnion<T> setErrorOnLoadFiles(Map<String, String> errorOnLoadFiles) {
        this.errorOnLoadFiles = errorOnLoadFiles;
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
        LoadFileInputUnion<?> other = (LoadFileInputUnion<?>) obj;
        return Objects.equals(filePattern, other.filePattern) && Objects.equals(inclusiveFilePattern, other.inclusiveFilePattern) && Objects.equals(includeSubDirectory, other.includeSubDirectory) && Objects.equals(pathNameField, other.pathNameField) && Objects.equals(fileCreationTimeField, other.fileCreationTimeField) && Objects.equals(matchedInputs, other.matchedInputs) && Objects.equals(errorOnLoadFiles, other.errorOnLoadFiles);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), filePattern, inclusiveFilePattern, includeSubDirectory, pathNameField, fileCreationTimeField, matchedInputs, errorOnLoadFiles);
    }
}
