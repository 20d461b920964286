/*
 * Abstract base that adds a maximum bin count to BinStrategy. The no-argument constructor leaves
 * it at zero, and subclasses can pass a default through the protected constructor.
 */
package com.vallalor.loom.analyzers.format;

public abstract class DynamicBinStrategy extends BinStrategy
{
    private int maxBins;

    public DynamicBinStrategy()
    {
    }

    protected DynamicBinStrategy(int maxBins)
    {
        this.maxBins = maxBins;
    }

    public int getMaxBins()
    {
        return maxBins;
    }

    public DynamicBinStrategy setMaxBins(int maxBins)
    {
        this.maxBins = maxBins;
        return this;
    }
}
