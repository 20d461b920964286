/*
 * Input node for delimited text files, holding the parsing settings as parameters: field
 * separator, text qualifier, character set, locale, and whether the first row holds headers. Each
 * is a parameter object rather than a plain value, bound to JSON and left out when null. Nothing
 * here supplies defaults or validates combinations, such as a separator equal to the qualifier.
 * The copy constructor copies the inherited node state through super and then shares each
 * parameter object. equals and hashCode extend the superclass's versions with all five fields.
 */
package com.vallalor.loom.doc.fileformat.v2022_4_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Reads a text (CSV) file of the connection (file format 2022.4.1).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadCsv extends InputNode<LoadCsv> {
    /**
     * The character that splits a line into fields.
     */
    @JsonProperty("separator")
    private CharParameter separator;
    /**
     * The character that wraps a field so that separators inside it are read as text.
     */
    @JsonProperty("textQualifier")
    private CharParameter textQualifier;
    @JsonProperty("charSet")
    private StringParameter charSet;
    @JsonProperty("locale")
    private StringParameter locale;
    /**
     * Whether the first row gives column names instead of data.
     */
    @JsonProperty("containsHeaders")
    private BoolParameter containsHeaders;

    public LoadCsv() {
    }

    /** Copies the given LoadCsv. */
    public LoadCsv(LoadCsv other) {
        // Inherited state is copied first; the five parameter references below are then shared
        // with the source, not duplicated.
        super(other);
        this.separator = other.separator;
        this.textQualifier = other.textQualifier;
        this.charSet = other.charSet;
        this.locale = other.locale;
        this.containsHeaders = other.containsHeaders;
    }

    public CharParameter getSeparator() {
        return separator;
    }

    public LoadCsv setSeparator(CharParameter separator) {
        this.separator = separator;
        return this;
    }

    public CharParameter getTextQualifier() {
        return textQualifier;
    }

    public LoadCsv setTextQualifier(CharParameter textQualifier) {
        this.textQualifier = textQualifier;
        return this;
    }

    public StringParameter getCharSet() {
        return charSet;
    }

    public LoadCsv setCharSet(StringParameter charSet) {
        this.charSet = charSet;
        return this;
    }

    public StringParameter getLocale() {
        return locale;
    }

    public LoadCsv setLocale(StringParameter locale) {
        this.locale = locale;
        return this;
    }

    public BoolParameter getContainsHeaders() {
        return containsHeaders;
    }

    public LoadCsv setContainsHeaders(BoolParameter containsHeaders) {
        this.containsHeaders = containsHeaders;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact-class check plus super.equals, so both inherited and CSV-specific settings must
        // match for two nodes to be equal.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        LoadCsv other = (LoadCsv) obj;
        return Objects.equals(separator, other.separator) && Objects.equals(textQualifier, other.textQualifier) && Objects.equals(charSet, other.charSet) && Objects.equals(locale, other.locale) && Objects.equals(containsHeaders, other.containsHeaders);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), separator, textQualifier, charSet, locale, containsHeaders);
    }
}
