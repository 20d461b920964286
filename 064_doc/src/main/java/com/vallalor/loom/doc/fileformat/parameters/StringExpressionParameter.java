/*
 * Holds expression text exactly as a StringParameter does, but never equals a StringParameter with
 * the same text.
 */
package com.vallalor.loom.doc.fileformat.parameters;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * The text of a calculation or filter expression.
 */
public class StringExpressionParameter extends StringParameter {

    @JsonCreator
    public StringExpressionParameter(String expression) {
        super(expression);
    }
}
