/*
 * Holds remap bin settings on top of the inherited exact gapless strategy. Jackson reads and
 * writes them under the names remapValues, prepopulatedInRemapValues and
 * prepopulatedOutRemapValues. Each setter returns this so calls can be chained.
 */
package com.vallalor.loom.analyzers.remapBinner;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.format.ExactGaplessBinStrategy;

import java.util.List;

import javax.annotation.Nullable;

public class RemapPredefinedBinStrategy extends ExactGaplessBinStrategy {
    public List<String> getRemapValues() {
        return remapValues;
    }

    @JsonProperty("remapValues")
    List<String> remapValues;

    public RemapPredefinedBinStrategy setRemapValues(List<String> remapValues) {
        this.remapValues = remapValues;
        return this;
    }

    public @Nullable
    List<Object> getPrepopulatedInRemapValues() {
        return prepopulatedInRemapValues;
    }

    /**
     * Both prepopulated lists may be absent, so their getters are marked nullable and callers need
     * to handle null.
     */
    @JsonProperty("prepopulatedInRemapValues")
    List<Object> prepopulatedInRemapValues;

    public RemapPredefinedBinStrategy setPrepopulatedInRemapValues(List<Object> prepopulatedInRemapValues) {
        this.prepopulatedInRemapValues = prepopulatedInRemapValues;
        return this;
    }

    public @Nullable
    List<Object> getPrepopulatedOutRemapValues() {
        return prepopulatedOutRemapValues;
    }

    @JsonProperty("prepopulatedOutRemapValues")
    List<Object> prepopulatedOutRemapValues;

    public RemapPredefinedBinStrategy setPrepopulatedOutRemapValues(List<Object> prepopulatedOutRemapValues) {
        this.prepopulatedOutRemapValues = prepopulatedOutRemapValues;
        return this;

    }
}
