/*
 * Describes an input union over text files. The folder matching and generated inputs come through
 * LoadFileInputUnion, and this class adds the same five parsing settings as LoadCsv: separator,
 * text qualifier, character set, locale and headers flag. The type argument LoadCsv is passed up
 * to LoadInputUnion and InputNode. The settings live in this class's own fields, separate from any
 * LoadCsv among the generated inputs, and nothing here keeps the two in step. Setters here return
 * LoadCsvInputUnion, while the inherited ones return LoadFileInputUnion<LoadCsv>.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Reads the matching text files of a folder as one input.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadCsvInputUnion extends LoadFileInputUnion<LoadCsv> {
    /**
     * Unset settings stay null and are omitted when written, the same as in LoadCsv.
     */
    @JsonProperty("separator")
    private CharParameter separator;
    @JsonProperty("textQualifier")
    private CharParameter textQualifier;
    @JsonProperty("charSet")
    private StringParameter charSet;
    @JsonProperty("locale")
    private StringParameter locale;
    @JsonProperty("containsHeaders")
    private BoolParameter containsHeaders;

    public LoadCsvInputUnion() {
    }

    /** Copies the given LoadCsvInputUnion. */
    public LoadCsvInputUnion(LoadCsvInputUnion other) {
        // LoadFileInputUnion's copy constructor copies the pattern, field name, match and error
        // state by reference, and through LoadInputUnion it also copies the generated inputs list.
        // The five settings below are shared the same way.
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

    public LoadCsvInputUnion setSeparator(CharParameter separator) {
        this.separator = separator;
        return this;
    }

    public CharParameter getTextQualifier() {
        return textQualifier;
    }

    public LoadCsvInputUnion setTextQualifier(CharParameter textQualifier) {
        this.textQualifier = textQualifier;
        return this;
    }

    public StringParameter getCharSet() {
        return charSet;
    }

    public LoadCsvInputUnion setCharSet(StringParameter charSet) {
        this.charSet = charSet;
        return this;
    }

    public StringParameter getLocale() {
        return locale;
    }

    public LoadCsvInputUnion setLocale(StringParameter locale) {
        this.locale = locale;
        return this;
    }

    public BoolParameter getContainsHeaders() {
        return containsHeaders;
    }

    public LoadCsvInputUnion setContainsHeaders(BoolParameter containsHeaders) {
        this.containsHeaders = containsHeaders;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // super.equals walks up through LoadFileInputUnion and LoadInputUnion. Two unions are
        // therefore equal only when their patterns, matched inputs, errors, generated inputs and
        // these settings all match.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        LoadCsvInputUnion other = (LoadCsvInputUnion) obj;
        return Objects.equals(separator, other.separator) && Objects.equals(textQualifier, other.textQualifier) && Objects.equals(charSet, other.charSet) && Objects.equals(locale, other.locale) && Objects.equals(containsHeaders, other.containsHeaders);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), separator, textQualifier, charSet, locale, containsHeaders);
    }
}
