/*
 * A Jackson-mapped bin strategy that adds remap settings to DynamicBinStrategy: a list of remap
 * value strings plus two optional lists of prepopulated "in" and "out" values, whose elements are
 * untyped Objects. The registering code reads these through the getters. Each setter returns this,
 * so a strategy can be built in one chained expression.
 */
package com.vallalor.loom.analyzers.remapBinner;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.format.DynamicBinStrategy;

import java.util.List;

import javax.annotation.Nullable;

public class RemapBinStrategy extends DynamicBinStrategy {

    @JsonProperty("remapValues")
    List<String> remapValues;

    @JsonProperty("prepopulatedInRemapValues")
    List<Object> prepopulatedInRemapValues;

    @JsonProperty("prepopulatedOutRemapValues")
    List<Object> prepopulatedOutRemapValues;

    public List<String> getRemapValues() {
        return remapValues;
    }

    public RemapBinStrategy setRemapValues(List<String> remapValues) {
        this.remapValues = remapValues;
        return this;
    }

    /**
     * Null when the JSON leaves the key out. The registering code treats null the same as an empty
     * list.
     */
    @Nullable
    public List<Object> getPrepopulatedInRemapValues() {
        return prepopulatedInRemapValues;
    }

    public RemapBinStrategy setPrepopulatedInRemapValues(List<Object> prepopulatedInRemapValues) {
        this.prepopulatedInRemapValues = prepopulatedInRemapValues;
        return this;
    }

    @Nullable
    public List<Object> getPrepopulatedOutRemapValues() {
        return prepopulatedOutRemapValues;
    }

    public RemapBinStrategy setPrepopulatedOutRemapValues(List<Object> prepopulatedOutRemapValues) {
        this.prepopulatedOutRemapValues = prepopulatedOutRemapValues;
        return this;
    }
}
