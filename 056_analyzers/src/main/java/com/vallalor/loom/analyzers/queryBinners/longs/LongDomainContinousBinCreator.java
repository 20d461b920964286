/*
 * Builds the range iterator that cuts a long column into continuous bins. createIterator takes the
 * range from the paging restriction or, if there is none, from the first and last domain values
 * still in the provider. It then hands that range to LongRangeIncrementer, with either a fixed
 * increment or a bin count. The constructor caches the creation, axis and paging settings, so
 * binnerProperties must carry ContinuousCreationProperties or the casts throw.
 */
package com.vallalor.loom.analyzers.queryBinners.longs;

import com.vallalor.loom.analyzers.api.AnalysisRange;
import com.vallalor.loom.analyzers.baseBinners.ContinousAxisProperties;
import com.vallalor.loom.analyzers.baseBinners.ContinuousCreationProperties;
import com.vallalor.loom.analyzers.baseBinners.LongBinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.LongDomainCountProvider;
import com.vallalor.loom.analyzers.queryBinners.LongDomainContinousBinCreatorBase;
import com.vallalor.loom.analyzers.queryBinners.LongRangeIterator;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.vizportal.VizportalAdaptor;

public class LongDomainContinousBinCreator
            extends LongDomainContinousBinCreatorBase<LongDomainCountProvider, LongColumnProvider> {

    private final AnalysisRange restrictToRange;
    private final ContinuousCreationProperties binCreationProperties;
    private final ContinousAxisProperties axisProperties;


    public LongDomainContinousBinCreator(
        LongBinnerProperties binnerProperties, VizportalAdaptor vizportalAdaptor) {
        super(binnerProperties, Long::valueOf, vizportalAdaptor);
        binCreationProperties = (ContinuousCreationProperties)binnerProperties.binCreationProperties;
        axisProperties = (ContinousAxisProperties)((ContinuousCreationProperties)binnerProperties.binCreationProperties).axisProperties;
        restrictToRange = binnerProperties.pagingProperties.restrictToRange;
    }

    @Override
    protected LongRangeIterator createIterator(LongDomainCountProvider domainCountProvider, long numNulls) {
        boolean includeNulls = binCreationProperties.alwaysIncludeNullBin || numNulls > 0;
        // One bin is held back for nulls when a null bin is forced or nulls exist; for example,
        // maxBins 10 with 3 nulls leaves 9. Only the bin-count path below uses this value.
        int adjustedMaxBuckets = includeNulls ? binCreationProperties.maxBins - 1 : binCreationProperties.maxBins;

        AnalysisRange<Long> range;
        if(restrictToRange != null) {
            range = restrictToRange;
        } else {
            // Get range from data.
            if(domainCountProvider.pastEnd()) {
                // Don't fail on empty result. Use a special empty iterator.
                return LongRangeIncrementer.createEmptyIterator();
            }
            // peekDomain gives the current first domain value and peekLast the last, so both ends
            // of the data become inclusive range bounds.
            final long max = domainCountProvider.peekLast();
            final long min = domainCountProvider.peekDomain();
            range = new AnalysisRange<>(min, true, max, true);
        }

        LongRangeIncrementer rangeIncrementer;
        if(axisProperties.incrementValue != null) {
            // A descending sort walks the axis backwards, so the increment is negated; for
            // example, 5 becomes -5.
            long incrementValue = ascending ? (Long) axisProperties.incrementValue : ((Long) axisProperties.incrementValue)*-1L;
            rangeIncrementer = LongRangeIncrementer.createWithIncrement(range,
                    (Long) axisProperties.origin, incrementValue);
        } else {
            rangeIncrementer = LongRangeIncrementer.create(range, adjustedMaxBuckets, (Long) axisProperties.origin, axisProperties.incrementFactor);
        }
        return rangeIncrementer;
    }
}
