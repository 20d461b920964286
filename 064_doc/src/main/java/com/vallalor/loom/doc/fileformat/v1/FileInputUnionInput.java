/*
 * Adds a file path to an input union entry, on top of the input node kept by InputUnionInput.
 * Equality and hashing combine the superclass's result with the path. The exact-class check means
 * a FileInputUnionInput never equals an ExcelInputUnionInput with the same path.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.InputNode;

import java.util.Objects;

/**
 * An input union's input for one matched file.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FileInputUnionInput extends InputUnionInput {
    @JsonProperty("filePath")
    public String filePath;

    public FileInputUnionInput() {
    }

    public String getFilePath() {
        return filePath;
    }

    public FileInputUnionInput setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /**
     * Passes the input node to InputUnionInput. The path may be null, and it is then left out of
     * the written JSON.
     */
    public FileInputUnionInput(InputNode inputNode, String filePath) {
        super(inputNode);
        this.filePath = filePath;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        FileInputUnionInput other = (FileInputUnionInput) obj;
        return Objects.equals(filePath, other.filePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), filePath);
    }
}
