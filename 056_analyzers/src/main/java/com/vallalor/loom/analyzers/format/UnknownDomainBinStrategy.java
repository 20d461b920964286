/*
 * Extends BinStrategy directly, not DynamicBinStrategy, so it has no getMaxBins. Instead it
 * carries separate upper limits for continuous bins (1000) and discrete bins (15), plus a discrete
 * cutoff of 1000. Each limit has a chaining setter.
 */
package com.vallalor.loom.analyzers.format;

public class UnknownDomainBinStrategy extends BinStrategy
{
    /**
     * These constants have the same values as those in ContinousBinStrategy but are declared
     * separately, so changing one class's default does not change the other's.
     */
    public static final int DEFAULT_NUM_CONTINUOUS_BINS = 1000;
    public static final int DEFAULT_NUM_DISCRETE_BINS = 15;
    public static final int DEFAULT_DISCRETE_CUTOFF = 1000;
    private int maxNumberOfContinuousBins = DEFAULT_NUM_CONTINUOUS_BINS;
    private int maxNumberOfDiscreteBins = DEFAULT_NUM_DISCRETE_BINS;
    private int discreteCutoff = DEFAULT_DISCRETE_CUTOFF;

    public int getMaxNumberOfContinuousBins()
    {
        return maxNumberOfContinuousBins;
    }

    public UnknownDomainBinStrategy setMaxNumberOfContinuousBins(int maxNumberOfContinuousBins)
    {
        this.maxNumberOfContinuousBins = maxNumberOfContinuousBins;
        return this;
    }

    public int getMaxNumberOfDiscreteBins()
    {
        return maxNumberOfDiscreteBins;
    }

    public UnknownDomainBinStrategy setMaxNumberOfDiscreteBins(int maxNumberOfDiscreteBins)
    {
        this.maxNumberOfDiscreteBins = maxNumberOfDiscreteBins;
        return this;
    }

    public int getDiscreteCutoff()
    {
        return discreteCutoff;
    }

    public UnknownDomainBinStrategy setDiscreteCutoff(int discreteCutoff)
    {
        this.discreteCutoff = discreteCutoff;
        return this;
    }
}
