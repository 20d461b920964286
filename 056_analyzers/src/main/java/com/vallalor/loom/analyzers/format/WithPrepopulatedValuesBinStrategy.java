/*
 * Like DiscreteBinStrategy, it overrides the bin-count accessors to use its own maxBins field, and
 * it adds a list of prepopulated values. The setter is named setValues, so by bean naming the
 * getter and setter are not one property pair.
 */
package com.vallalor.loom.analyzers.format;

import java.util.List;

public class WithPrepopulatedValuesBinStrategy extends DynamicBinStrategy
{
    private int maxBins;
    private List<Object> prepopulatedValues;

    @Override
    public int getMaxBins() { return maxBins; }

    @Override
    public WithPrepopulatedValuesBinStrategy setMaxBins(int maxBins)
    {
        this.maxBins = maxBins;
        return this;
    }

    public List<Object> getPrepopulatedValues()
    {
        return prepopulatedValues;
    }

    public WithPrepopulatedValuesBinStrategy setValues(List<Object> prepopulatedValues)
    {
        this.prepopulatedValues = prepopulatedValues;
        return this;
    }
}
