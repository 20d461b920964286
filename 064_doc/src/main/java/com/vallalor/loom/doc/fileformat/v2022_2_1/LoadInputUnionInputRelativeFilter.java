/*
 * Holds a relative filter of a file input union as JSON-bound fields: the anchor status, the
 * anchor value, the relative filter type and the units. Because of NON_NULL, each field is written
 * only when set. A field missing from the JSON stays null, and unknown JSON properties are dropped
 * on read. getFilterType always reports the Relative kind without any stored field, so the Java
 * class alone decides the kind. Setters return this so calls can be chained, and equality adds the
 * four fields to the superclass's comparison.
 */
package com.vallalor.loom.doc.fileformat.v2022_2_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.AnchorStatus;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.FilterType;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.RelativeFilterType;

import java.util.Objects;

/**
 * Matches the files whose date attribute falls in a period relative to today or an anchor date.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadInputUnionInputRelativeFilter extends LoadInputUnionInputFilter {
    @JsonProperty("anchorStatus")
    private AnchorStatus anchorStatus;
    /**
     * Kept as the raw string; nothing here parses it as a date or checks it against the anchor
     * status.
     */
    @JsonProperty("anchorValue")
    private String anchorValue;
    @JsonProperty("relativeFilterType")
    private RelativeFilterType relativeFilterType;
    /**
     * Free text, not checked against the relative filter type.
     */
    @JsonProperty("units")
    private String units;

    public LoadInputUnionInputRelativeFilter() {
    }

    public AnchorStatus getAnchorStatus() {
        return anchorStatus;
    }

    public LoadInputUnionInputRelativeFilter setAnchorStatus(AnchorStatus anchorStatus) {
        this.anchorStatus = anchorStatus;
        return this;
    }

    public String getAnchorValue() {
        return anchorValue;
    }

    public LoadInputUnionInputRelativeFilter setAnchorValue(String anchorValue) {
        this.anchorValue = anchorValue;
        return this;
    }

    public RelativeFilterType getRelativeFilterType() {
        return relativeFilterType;
    }

    public LoadInputUnionInputRelativeFilter setRelativeFilterType(RelativeFilterType relativeFilterType) {
        this.relativeFilterType = relativeFilterType;
        return this;
    }

    public String getUnits() {
        return units;
    }

    public LoadInputUnionInputRelativeFilter setUnits(String units) {
        this.units = units;
        return this;
    }

    @Override
    public FilterType getFilterType() {
        // Fixed by the class, so the reported kind cannot disagree with the Java type that was
        // deserialized.
        return FilterType.Relative;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class check keeps equals symmetric with the other filter subclasses.
        // super.equals compares the inherited fields before this class's own fields are looked at.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        LoadInputUnionInputRelativeFilter other = (LoadInputUnionInputRelativeFilter) obj;
        return Objects.equals(anchorStatus, other.anchorStatus) && Objects.equals(anchorValue, other.anchorValue) && Objects.equals(relativeFilterType, other.relativeFilterType) && Objects.equals(units, other.units);
    }

    @Override
    public int hashCode() {
        // Mixes in the superclass hash, so two filters that are equal by equals also hash the
        // same.
        return Objects.hash(super.hashCode(), anchorStatus, anchorValue, relativeFilterType, units);
    }
}
