/*
 * Character value built from its text form; convert unescapes the text before taking a character.
 */
package com.vallalor.loom.doc.fileformat.parameters;

import com.fasterxml.jackson.annotation.JsonCreator;

import org.apache.commons.text.StringEscapeUtils;

/**
 * A single character of a flow document (a separator or text qualifier). The text may be written
 * escaped, e.g. "\\t" or "\\u00A6".
 */
public class CharParameter extends ValueParameter<Character> {

    @JsonCreator
    public CharParameter(String value) {
        super(value);
    }

    /** The text as written in the document. */
    public String getNativeParameter() {
        return (String) getNativeVal();
    }

    /**
     * Unescapes Java escapes, keeps only the first character, and returns null for empty text. For
     * example, the text \t gives a tab and "ab" gives 'a'.
     */
    @Override
    protected Character convert(String text) {
        String unescaped = StringEscapeUtils.unescapeJava(text);
        return unescaped.isEmpty() ? null : unescaped.charAt(0);
    }
}
