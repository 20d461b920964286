/*
 * Holds the target type of one column and an optional calculation used for the conversion, both as
 * plain strings with no parameter resolution. It is compared by both values, so it works as a map
 * value inside ChangeColumnType's equality.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * The type a column is changed to, and the calculation that converts it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChangeColumnTypeDefinition {
    @JsonProperty("type")
    private String type;
    @JsonProperty("calc")
    private String calc;

    public String getType() {
        return type;
    }

    public ChangeColumnTypeDefinition setType(String type) {
        this.type = type;
        return this;
    }

    public String getCalc() {
        return calc;
    }

    public ChangeColumnTypeDefinition setCalc(String calc) {
        this.calc = calc;
        return this;
    }

    public ChangeColumnTypeDefinition() {
    }

    /**
     * Sets only the type; calc stays null and is then left out of the written JSON.
     */
    public ChangeColumnTypeDefinition(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ChangeColumnTypeDefinition other = (ChangeColumnTypeDefinition) obj;
        // Two definitions with the same type, one with a calc and one without, are unequal.
        return Objects.equals(type, other.type) && Objects.equals(calc, other.calc);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, calc);
    }
}
