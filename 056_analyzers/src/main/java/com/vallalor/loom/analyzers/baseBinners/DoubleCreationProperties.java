/*
 * Creation settings for double axes, typed on ContinousAxisProperties<Double> so that any double
 * axis fits. DEFAULT allows 20 bins over DoubleAxisProperties.DEFAULT with the shared cardinality
 * cutoff of 10. The three-argument constructor leaves alwaysIncludeNullBin false.
 */
package com.vallalor.loom.analyzers.baseBinners;

public class DoubleCreationProperties extends ContinuousCreationProperties <ContinousAxisProperties<Double>> {
    public static final DoubleCreationProperties DEFAULT = new DoubleCreationProperties(
            20,
            DoubleAxisProperties.DEFAULT,
            ContinuousCreationProperties.DEFAULT_CARDINALITY_CUTOFF);

    public DoubleCreationProperties(int maxBins, ContinousAxisProperties<Double> axisProperties, int cardinalityCutoff) {
        super(maxBins, axisProperties, cardinalityCutoff);    }

    public DoubleCreationProperties(int maxBins,
                                    ContinousAxisProperties<Double> axisProperties,
                                    int cardinalityCutoff,
                                    boolean alwaysIncludeNullBin) {
        super(maxBins, axisProperties, cardinalityCutoff, alwaysIncludeNullBin);
    }
}
