package com.vallalor.loom.analyzers.baseBinners;

/**
 * Settings for creation of a long bin
 */
public class LongCreationProperties extends ContinuousCreationProperties<ContinousAxisProperties<Long>> {
    /** Default origin for long binning */
    public static final long DEFAULT_ORIGIN = 0L;

    /** The default creation properties for a long binner */
    public static final LongCreationProperties DEFAULT = new LongCreationProperties(20, LongAxisProperties.DEFAULT, 10);

    /**
     * The null bin is not forced; use the four-argument constructor to include it always.
     */
    public LongCreationProperties(int maxBins, ContinousAxisProperties<Long> axisProperties, int cardinalityCutoffForRounding) {
        this(maxBins, axisProperties, cardinalityCutoffForRounding, false);
    }

    public LongCreationProperties(int maxBins, ContinousAxisProperties<Long> axisProperties, int cardinalityCutoffForRounding, boolean alwaysIncludeNullBin) {
        super(maxBins, axisProperties, cardinalityCutoffForRounding, alwaysIncludeNullBin);
    }
}
