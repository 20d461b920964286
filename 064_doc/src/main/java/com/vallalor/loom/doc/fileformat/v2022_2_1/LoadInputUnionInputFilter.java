/*
 * Base of the filters an input union applies to matched files or sheets. It holds the attribute to
 * test and whether matches are kept or dropped, and leaves the kind to subclasses. On read,
 * Jackson uses the "filterType" property to pick the subclass. The registered names "Regex",
 * "Range", "Rank", "Relative" and "Simple" line up with the FilterType each subclass returns.
 * Equality compares the exact class plus both fields.
 */
package com.vallalor.loom.doc.fileformat.v2022_2_1;

import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.FilterAttribute;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.FilterInclusivity;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.FilterType;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Objects;

/**
 * A filter an input union applies to the files (or sheets) it matches: on which attribute, and
 * whether matching files are kept or left out. The JSON names the kind in "filterType".
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "filterType")
@JsonSubTypes({
    // Each name here is the value a document carries in "filterType". Renaming one stops saved
    // documents that use the old name from mapping to that subtype.
    @JsonSubTypes.Type(value = LoadInputUnionInputRegexFilter.class, name = "Regex"),
    @JsonSubTypes.Type(value = LoadInputUnionInputRangeFilter.class, name = "Range"),
    @JsonSubTypes.Type(value = LoadInputUnionInputRankFilter.class, name = "Rank"),
    @JsonSubTypes.Type(value = LoadInputUnionInputRelativeFilter.class, name = "Relative"),
    @JsonSubTypes.Type(value = LoadInputUnionInputSimpleFilter.class, name = "Simple"),
})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class LoadInputUnionInputFilter {
    @JsonProperty("attribute")
    private FilterAttribute attribute;
    // Defaults to Inclusive, so JSON without "isInclusive" reads as a filter that keeps its
    // matches.
    @JsonProperty("isInclusive")
    private FilterInclusivity isInclusive = FilterInclusivity.Inclusive;

    public FilterAttribute getAttribute() {
        return attribute;
    }

    public LoadInputUnionInputFilter setAttribute(FilterAttribute attribute) {
        this.attribute = attribute;
        return this;
    }

    /** Whether the files the filter matches are kept (Inclusive) or left out. */
    public FilterInclusivity getIsInclusive() {
        return isInclusive;
    }

    public LoadInputUnionInputFilter setIsInclusive(FilterInclusivity isInclusive) {
        this.isInclusive = isInclusive;
        return this;
    }

    // @JsonIgnore keeps this getter from writing a second "filterType", since the type id written
    // by @JsonTypeInfo already carries it.
    @JsonIgnore
    public abstract FilterType getFilterType();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        LoadInputUnionInputFilter other = (LoadInputUnionInputFilter) obj;
        // Enum constants are singletons, so == compares them correctly and also handles null on
        // either side.
        return attribute == other.attribute && isInclusive == other.isInclusive;
    }

    @Override
    public int hashCode() {
        return Objects.hash(attribute, isInclusive);
    }

    @Override
    public String toString() {
        // Produces, for example, "Range FileSize Inclusive"; a null attribute prints as "null".
        return getFilterType() + " " + attribute + " " + isInclusive;
    }
}
