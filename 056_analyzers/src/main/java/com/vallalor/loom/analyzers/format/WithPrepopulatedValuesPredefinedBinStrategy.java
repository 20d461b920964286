/*
 * Adds a list of prepopulated values to the exact gapless strategy. @JsonProperty lets Jackson
 * read and write the package-private field under the name prepopulatedValues.
 */
package com.vallalor.loom.analyzers.format;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class WithPrepopulatedValuesPredefinedBinStrategy extends ExactGaplessBinStrategy
{
    @JsonProperty("prepopulatedValues")
    List<Object> prepopulatedValues;

    public List<Object> getPrepopulatedValues()
    {
        return prepopulatedValues;
    }

    public WithPrepopulatedValuesPredefinedBinStrategy setPrepopulatedValues(List<Object> prepopulatedValues)
    {
        this.prepopulatedValues = prepopulatedValues;
        return this;
    }
}
