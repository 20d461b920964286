/*
 * A calculation proposal holding formula text, a caption and a type, mapped to the JSON keys
 * value, caption and calcType. The constructor is package-private, so code in other packages
 * builds instances through the builder, which gathers the three values and hands them to the
 * constructor in build. The setters and builder methods carry the same JSON names as the fields
 * they set.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A model object representing a calculation proposal.
 */
public class Calculation {

    /**
     * The formula text is kept in calculation but read and written in JSON under the key value.
     */
    @JsonProperty(value = "value", access = JsonProperty.Access.READ_WRITE)
    private String calculation;

    @JsonProperty(value = "caption", access = JsonProperty.Access.READ_WRITE)
    private String caption;

    @JsonProperty(value = "calcType", access = JsonProperty.Access.READ_WRITE)
    private String calcType;

    Calculation(String calculation, String caption, String calcType) {
        this.calculation = calculation;
        this.caption = caption;
        this.calcType = calcType;
    }

    public static CalculationBuilder builder() {
        return new CalculationBuilder();
    }

    public String getCalculation() {
        return this.calculation;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getCalcType() {
        return this.calcType;
    }

    @JsonProperty(value = "value", access = JsonProperty.Access.READ_WRITE)
    public void setCalculation(String calculation) {
        this.calculation = calculation;
    }

    @JsonProperty(value = "caption", access = JsonProperty.Access.READ_WRITE)
    public void setCaption(String caption) {
        this.caption = caption;
    }

    @JsonProperty(value = "calcType", access = JsonProperty.Access.READ_WRITE)
    public void setCalcType(String calcType) {
        this.calcType = calcType;
    }

    public static class CalculationBuilder {
        private String calculation;
        private String caption;
        private String calcType;

        CalculationBuilder() {
        }

        @JsonProperty(value = "value", access = JsonProperty.Access.READ_WRITE)
        public CalculationBuilder calculation(String calculation) {
            this.calculation = calculation;
            return this;
        }

        @JsonProperty(value = "caption", access = JsonProperty.Access.READ_WRITE)
        public CalculationBuilder caption(String caption) {
            this.caption = caption;
            return this;
        }

        @JsonProperty(value = "calcType", access = JsonProperty.Access.READ_WRITE)
        public CalculationBuilder calcType(String calcType) {
            this.calcType = calcType;
            return this;
        }

        /**
         * Values never set stay null in the built object; build can be called again to get another
         * object with the same values.
         */
        public Calculation build() {
            return new Calculation(this.calculation, this.caption, this.calcType);
        }

        @Override
        public String toString() {
            // Lists the builder's current values, showing unset ones as null.
            return "Calculation.CalculationBuilder(calculation=" + this.calculation + ", caption=" + this.caption + ", calcType=" + this.calcType + ")";
        }
    }
}
