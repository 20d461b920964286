/*
 * File path held as text; convert wraps the text in a java.io.File without checking that the file
 * exists.
 */
package com.vallalor.loom.doc.fileformat.parameters;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.File;

/**
 * A file path of a flow document (an output file, for example); it may refer to parameters.
 */
public class FileParameter extends ValueParameter<File> {

    @JsonCreator
    public FileParameter(String path) {
        super(path);
    }

    /** The path as written in the document. */
    public String getNativeParameter() {
        return (String) getNativeVal();
    }

    /**
     * Accepts any text, relative paths included.
     */
    @Override
    protected File convert(String text) {
        return new File(text);
    }
}
