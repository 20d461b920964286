/*
 * Reads a LoadCsv node's text settings once, in the empty scope, into plain strings and a
 * header-row count, so callers need no parameter resolution.
 */
package com.vallalor.loom.nodeLoaders;

import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.ValueParameter;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;

/**
 * How a text file input is read: the separator, text qualifier, locale and character set of the
 * node (empty text when the node leaves one to be detected) and the number of header rows.
 */
public class TextProperties {
    /** The separator of a node whose separator is detected from the file. */
    public static final CharParameter DEFAULT_AUTOMATIC_SEPARATOR = new CharParameter("");
    /** The text qualifier of a node whose text qualifier is detected from the file. */
    public static final CharParameter DEFAULT_AUTOMATIC_TEXT_QUALIFIER = new CharParameter("");

    public final String separator;
    public final String textQualifier;
    public final String locale;
    public final String charSet;
    /**
     * This is always 0 or 1, because getTextProperties counts at most one header row.
     */
    public final int numHeaderRows;

    private TextProperties(String separator, String textQualifier, String locale, String charSet, int numHeaderRows) {
        this.separator = separator;
        this.textQualifier = textQualifier;
        this.locale = locale;
        this.charSet = charSet;
        this.numHeaderRows = numHeaderRows;
    }

    public static TextProperties getTextProperties(LoadCsv loadCsv) {
        // The header flag may be absent. Only an explicit false gives 0 header rows, so null or
        // true gives 1.
        Boolean containsHeaders = loadCsv.getContainsHeaders() == null ? null : loadCsv.getContainsHeaders().getValue(ParameterScope.EMPTY);
        return new TextProperties(text(loadCsv.getSeparator()), text(loadCsv.getTextQualifier()), text(loadCsv.getLocale()),
            text(loadCsv.getCharSet()), Boolean.FALSE.equals(containsHeaders) ? 0 : 1);
    }

    /**
     * A missing parameter and a null value both become the empty text. Any other value becomes its
     * toString form.
     */
    private static String text(ValueParameter<?> parameter) {
        Object value = parameter == null ? null : parameter.getValue(ParameterScope.EMPTY);
        return value == null ? "" : value.toString();
    }
}
