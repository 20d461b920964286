/*
 * Bin creation settings for continuous axes. They add axis properties and a cardinality cutoff to
 * the maximum bin count and the null-bin flag that BinCreationProperties keeps.
 */
package com.vallalor.loom.analyzers.baseBinners;

public class ContinuousCreationProperties<T> extends BinCreationProperties {
    public final T axisProperties;
    public static final int DEFAULT_CARDINALITY_CUTOFF = 10;
    public final int cardinalityCutoff;


    /**
     * Defaults alwaysIncludeNullBin to false.
     */
    public ContinuousCreationProperties(
            int maxBins,
            T axisProperties,
            int cardinalityCutoff) {
        this(maxBins, axisProperties, cardinalityCutoff, false);
    }


    public ContinuousCreationProperties(
            int maxBins,
            T axisProperties,
            int cardinalityCutoff,
            boolean alwaysIncludeNullBin) {

        super(maxBins, alwaysIncludeNullBin);
        this.axisProperties = axisProperties;
        this.cardinalityCutoff = cardinalityCutoff;
    }

}
