/*
 * Overrides getMaxBins and setMaxBins to use its own maxBins field instead of the parent's field.
 */
package com.vallalor.loom.analyzers.format;

public class DiscreteBinStrategy extends DynamicBinStrategy
{
    private int maxBins;

    @Override
    public int getMaxBins() { return maxBins; }

    @Override
    public DiscreteBinStrategy setMaxBins(int maxBins)
    {
        this.maxBins = maxBins;
        return this;
    }
}
