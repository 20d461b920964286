/*
 * Describes a filter that tests an attribute against a regular expression held as text. It reports
 * the Regex kind and adds the pattern to the base equality and hashing.
 */
package com.vallalor.loom.doc.fileformat.v2022_2_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.FilterType;

import java.util.Objects;

/**
 * Matches the files whose attribute matches a regular expression.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadInputUnionInputRegexFilter extends LoadInputUnionInputFilter {
    /**
     * Kept as a raw string and not compiled here, so an invalid expression is stored and
     * serialized without error.
     */
    @JsonProperty("pattern")
    private String pattern;

    public LoadInputUnionInputRegexFilter() {
    }

    public String getPattern() {
        return pattern;
    }

    public LoadInputUnionInputRegexFilter setPattern(String pattern) {
        this.pattern = pattern;
        return this;
    }

    @Override
    public FilterType getFilterType() {
        // Ties instances to the "Regex" type name registered on the base class.
        return FilterType.Regex;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        LoadInputUnionInputRegexFilter other = (LoadInputUnionInputRegexFilter) obj;
        return Objects.equals(pattern, other.pattern);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), pattern);
    }
}
