/*
 * A dynamic strategy whose maximum bin count starts at 1000 through the parent constructor. It
 * adds a discrete cutoff, also 1000 by default, with a chaining setter.
 */
package com.vallalor.loom.analyzers.format;

public class ContinousBinStrategy extends DynamicBinStrategy
{
    public static final int DEFAULT_NUM_CONTINUOUS_BINS = 1000;
    public static final int DEFAULT_CONTINUOUS_DISCRETE_CUTOFF = 1000;
    private int discreteCutoff = DEFAULT_CONTINUOUS_DISCRETE_CUTOFF;

    public ContinousBinStrategy()
    {
        super(DEFAULT_NUM_CONTINUOUS_BINS);
    }

    public int getDiscreteCutoff()
    {
        return discreteCutoff;
    }

    public ContinousBinStrategy setDiscreteCutoff(int discreteCutoff)
    {
        this.discreteCutoff = discreteCutoff;
        return this;
    }
}
