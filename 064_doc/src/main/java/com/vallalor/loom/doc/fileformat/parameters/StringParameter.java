/*
 * Keeps text unchanged through conversion, so getValue returns the native text with each reference
 * its scope holds replaced, and null when the stored text is null.
 */
package com.vallalor.loom.doc.fileformat.parameters;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * A text value of a flow document; it may refer to parameters (see ValueParameter).
 */
public class StringParameter extends ValueParameter<String> {

    @JsonCreator
    public StringParameter(String value) {
        super(value);
    }

    /** The text as written in the document, parameter references unresolved. */
    public String getNativeParameter() {
        return (String) getNativeVal();
    }

    @Override
    protected String convert(String text) {
        return text;
    }
}
