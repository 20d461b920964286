/*
 * Holds a simple comparison filter of a file input union: an operator and a unit string, bound to
 * JSON and written only when set. getFilterType always reports the Simple kind, and equals and
 * hashCode extend the superclass's versions with the two fields.
 */
package com.vallalor.loom.doc.fileformat.v2022_2_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.FilterType;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.Operator;

import java.util.Objects;

/**
 * Matches the files whose attribute compares with a value as the operator says.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadInputUnionInputSimpleFilter extends LoadInputUnionInputFilter {
    @JsonProperty("operator")
    private Operator operator;
    /**
     * Free text; nothing here checks it against the operator.
     */
    @JsonProperty("unit")
    private String unit;

    public LoadInputUnionInputSimpleFilter() {
    }

    public Operator getOperator() {
        return operator;
    }

    public LoadInputUnionInputSimpleFilter setOperator(Operator operator) {
        this.operator = operator;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public LoadInputUnionInputSimpleFilter setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    @Override
    public FilterType getFilterType() {
        // Constant, derived from the class rather than stored, so it never needs to appear in the
        // JSON.
        return FilterType.Simple;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact-class check: a filter of another subclass with the same inherited fields is never
        // equal to this one.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        LoadInputUnionInputSimpleFilter other = (LoadInputUnionInputSimpleFilter) obj;
        return Objects.equals(operator, other.operator) && Objects.equals(unit, other.unit);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), operator, unit);
    }
}
