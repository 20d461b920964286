/*
 * Bean recording the value chosen for a variable: an operand string, a range flag, up to two
 * values each with its own null flag, and a prompt string. All fields start null and are left out
 * of the JSON until set. Setters chain, and equals and hashCode cover all seven fields.
 */
package com.vallalor.loom.doc.fileformat.v2019_1_4;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * The value chosen for a variable: an operand with one value or a range of two.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VariableState {
    @JsonProperty("operand")
    private String operand;
    /**
     * A Boolean wrapper, so it has three states: true, false, or unset (null, which is omitted
     * from output).
     */
    @JsonProperty("isRange")
    private Boolean isRange;
    @JsonProperty("firstValue")
    private String firstValue;
    /**
     * Stored separately from firstValue: under NON_NULL a null firstValue is omitted, and this
     * flag is what remains in the JSON.
     */
    @JsonProperty("isFirstValueNull")
    private Boolean isFirstValueNull;
    /**
     * Nothing in this class ties secondValue to isRange; the two can be set or left null
     * independently.
     */
    @JsonProperty("secondValue")
    private String secondValue;
    @JsonProperty("isSecondValueNull")
    private Boolean isSecondValueNull;
    @JsonProperty("prompt")
    private String prompt;

    public VariableState() {
    }

    public String getOperand() {
        return operand;
    }

    public VariableState setOperand(String operand) {
        this.operand = operand;
        return this;
    }

    public Boolean getIsRange() {
        return isRange;
    }

    public VariableState setIsRange(Boolean isRange) {
        this.isRange = isRange;
        return this;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public VariableState setFirstValue(String firstValue) {
        this.firstValue = firstValue;
        return this;
    }

    public Boolean getIsFirstValueNull() {
        return isFirstValueNull;
    }

    public VariableState setIsFirstValueNull(Boolean isFirstValueNull) {
        this.isFirstValueNull = isFirstValueNull;
        return this;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public VariableState setSecondValue(String secondValue) {
        this.secondValue = secondValue;
        return this;
    }

    public Boolean getIsSecondValueNull() {
        return isSecondValueNull;
    }

    public VariableState setIsSecondValueNull(Boolean isSecondValueNull) {
        this.isSecondValueNull = isSecondValueNull;
        return this;
    }

    public String getPrompt() {
        return prompt;
    }

    public VariableState setPrompt(String prompt) {
        this.prompt = prompt;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        VariableState other = (VariableState) obj;
        // A seven-way comparison with Objects.equals. A null flag and a false flag differ, so
        // {isRange: null} does not equal {isRange: false}.
        return Objects.equals(operand, other.operand) && Objects.equals(isRange, other.isRange) && Objects.equals(firstValue, other.firstValue) && Objects.equals(isFirstValueNull, other.isFirstValueNull) && Objects.equals(secondValue, other.secondValue) && Objects.equals(isSecondValueNull, other.isSecondValueNull) && Objects.equals(prompt, other.prompt);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven values as equals, in the same order, so equal states hash alike.
        return Objects.hash(operand, isRange, firstValue, isFirstValueNull, secondValue, isSecondValueNull, prompt);
    }
}
