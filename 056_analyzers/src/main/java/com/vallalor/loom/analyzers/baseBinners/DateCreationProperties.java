/*
 * Date-axis creation settings that specialise the continuous creation properties with
 * DateTimeAxisProperties. DEFAULT allows 20 bins, uses the default axis with no minimum
 * granularity and the shared cardinality cutoff of 10. The three-argument constructor leaves
 * alwaysIncludeNullBin false.
 */
package com.vallalor.loom.analyzers.baseBinners;

public class DateCreationProperties extends ContinuousCreationProperties <DateTimeAxisProperties> {
    public static final DateCreationProperties DEFAULT = new DateCreationProperties(
            20, DateTimeAxisProperties.DEFAULT, ContinuousCreationProperties.DEFAULT_CARDINALITY_CUTOFF);

    public DateCreationProperties(int maxBins, DateTimeAxisProperties axisProperties, int cardinalityCutoff) {
        super(maxBins, axisProperties, cardinalityCutoff);    }

    public DateCreationProperties(int maxBins,
                                  DateTimeAxisProperties axisProperties,
                                  int cardinalityCutoff,
                                  boolean alwaysIncludeNullBin) {
        super(maxBins, axisProperties, cardinalityCutoff, alwaysIncludeNullBin);
    }
}
