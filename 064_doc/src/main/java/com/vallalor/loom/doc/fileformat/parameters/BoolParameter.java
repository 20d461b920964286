/*
 * Boolean value that is given either directly or, through the JSON creator, as raw text.
 */
package com.vallalor.loom.doc.fileformat.parameters;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * A true/false value of a flow document: a Boolean, or text referring to a parameter.
 */
public class BoolParameter extends ValueParameter<Boolean> {

    public BoolParameter(Boolean value) {
        super(value);
    }

    @JsonCreator
    BoolParameter(Object value) {
        super(value);
    }

    /**
     * Trims the text, then calls Boolean.valueOf: " TRUE " gives true, and any other text gives
     * false.
     */
    @Override
    protected Boolean convert(String text) {
        return Boolean.valueOf(text.trim());
    }
}
