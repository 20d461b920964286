/*
 * Describes a range test on a file or sheet attribute. rangeFilterType says which bounds apply,
 * and each bound has its own text value and inclusivity. Bounds are kept as strings, so this class
 * does not parse or order them and does not check that the minimum lies below the maximum. It
 * reports the Range kind and adds its five fields to the base equality and hash.
 */
package com.vallalor.loom.doc.fileformat.v2022_2_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.FilterInclusivity;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.FilterType;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.RangeFilterType;

import java.util.Objects;

/**
 * Matches the files whose attribute lies between a minimum and a maximum, or past one of them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadInputUnionInputRangeFilter extends LoadInputUnionInputFilter {
    /**
     * Nothing here ties this value to which bound fields are set; any combination can be stored
     * and round-trips as is.
     */
    @JsonProperty("rangeFilterType")
    private RangeFilterType rangeFilterType;
    /**
     * The bound is stored as text exactly as given, with no parsing or validation here.
     */
    @JsonProperty("minUnit")
    private String minUnit;
    /**
     * Unlike the base isInclusive, this has no default, so it stays null and is omitted until set.
     */
    @JsonProperty("minInclusivity")
    private FilterInclusivity minInclusivity;
    @JsonProperty("maxUnit")
    private String maxUnit;
    @JsonProperty("maxInclusivity")
    private FilterInclusivity maxInclusivity;

    public LoadInputUnionInputRangeFilter() {
    }

    public RangeFilterType getRangeFilterType() {
        return rangeFilterType;
    }

    public LoadInputUnionInputRangeFilter setRangeFilterType(RangeFilterType rangeFilterType) {
        this.rangeFilterType = rangeFilterType;
        return this;
    }

    public String getMinUnit() {
        return minUnit;
    }

    public LoadInputUnionInputRangeFilter setMinUnit(String minUnit) {
        this.minUnit = minUnit;
        return this;
    }

    public FilterInclusivity getMinInclusivity() {
        return minInclusivity;
    }

    public LoadInputUnionInputRangeFilter setMinInclusivity(FilterInclusivity minInclusivity) {
        this.minInclusivity = minInclusivity;
        return this;
    }

    public String getMaxUnit() {
        return maxUnit;
    }

    public LoadInputUnionInputRangeFilter setMaxUnit(String maxUnit) {
        this.maxUnit = maxUnit;
        return this;
    }

    public FilterInclusivity getMaxInclusivity() {
        return maxInclusivity;
    }

    public LoadInputUnionInputRangeFilter setMaxInclusivity(FilterInclusivity maxInclusivity) {
        this.maxInclusivity = maxInclusivity;
        return this;
    }

    @Override
    public FilterType getFilterType() {
        // Must match the "Range" name registered on the base class for the kind to round-trip.
        return FilterType.Range;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        LoadInputUnionInputRangeFilter other = (LoadInputUnionInputRangeFilter) obj;
        // Unlike the base, these enums are compared with Objects.equals; both ways treat two nulls
        // as equal.
        return Objects.equals(rangeFilterType, other.rangeFilterType) && Objects.equals(minUnit, other.minUnit) && Objects.equals(minInclusivity, other.minInclusivity) && Objects.equals(maxUnit, other.maxUnit) && Objects.equals(maxInclusivity, other.maxInclusivity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), rangeFilterType, minUnit, minInclusivity, maxUnit, maxInclusivity);
    }
}
