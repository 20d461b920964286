/*
 * Integer value that is given either directly or as raw text through the JSON creator.
 */
package com.vallalor.loom.doc.fileformat.parameters;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * A whole number of a flow document: an Integer, or text referring to a parameter.
 */
public class IntParameter extends ValueParameter<Integer> {

    public IntParameter(Integer value) {
        super(value);
    }

    @JsonCreator
    IntParameter(Object value) {
        super(value);
    }

    /**
     * Trims the text before parsing, so " 42 " gives 42. Text that is not a whole number makes
     * Integer.valueOf throw NumberFormatException.
     */
    @Override
    protected Integer convert(String text) {
        return Integer.valueOf(text.trim());
    }
}
