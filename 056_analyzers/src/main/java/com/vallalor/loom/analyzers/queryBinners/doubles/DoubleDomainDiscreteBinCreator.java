/*
 * Builds discrete bins for double values. generate optionally adds a nulls bin first, then wraps
 * the provider in a container and drains one of two iterators into the result: a
 * DoubleDiscreteBinIterator in domain order, or a DoubleFrequencySortedDiscreteBinIterator
 * otherwise. The result's min and max come from whichever iterator ran, and its content hash from
 * the unwrapped provider.
 */
package com.vallalor.loom.analyzers.queryBinners.doubles;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinResultProperties;
import com.vallalor.loom.analyzers.api.BinResultType;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.baseBinners.BinnedValueState;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.ContinuousBinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.HashableBinner;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainerCreator;
import com.vallalor.loom.analyzers.providerHelpers.DoubleDomainCountProvider;
import com.vallalor.loom.analyzers.queryBinners.BinIteratorBase;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class DoubleDomainDiscreteBinCreator extends HashableBinner<DoubleDomainCountProvider> {
    private final int maxBins;
    /**
     * Passed on to the iterator unchanged; the iterator substitutes its own defaults for null.
     */
    @Nullable private final Long childrenToReturn;
    @Nullable private final Double childStartVal;
    @Nullable private final Boolean returnAllChildrenInBin;
    final boolean ascending;
    final boolean sortByDomainValue;
    final BinnerProperties binnerProperties;

    final VizportalAdaptor vizportalAdaptor;

    public DoubleDomainDiscreteBinCreator(
            ContinuousBinnerProperties binnerProperties,
            VizportalAdaptor vizportalAdaptor) {
        super(binnerProperties);
        this.maxBins = binnerProperties.binCreationProperties.maxBins;
        this.ascending = binnerProperties.ascending;
        this.sortByDomainValue = binnerProperties.byDomainOrder;
        this.childrenToReturn = binnerProperties.pagingProperties.childrenToReturn;
        // The paging start value must be a Double or null for this cast.
        this.childStartVal = (Double) binnerProperties.pagingProperties.childrenStartValue;
        this.returnAllChildrenInBin = binnerProperties.pagingProperties.returnAllChildrenInBin;
        this.binnerProperties = binnerProperties;
        this.vizportalAdaptor = vizportalAdaptor;
    }

    @Override
    public AnalysisResult generate(long version, DoubleDomainCountProvider domainCountProvider, long numNulls) {

        boolean alwaysIncludeNullBin = binnerProperties.getBinCreationProperties().alwaysIncludeNullBin;
        // && binds tighter than ||, so alwaysIncludeNullBin alone forces the bin; otherwise nulls
        // must be present and the value state must not be INVALID.
        boolean includeNulls = alwaysIncludeNullBin ||
                numNulls > 0 && binnerProperties.binnedValueState != BinnedValueState.INVALID;

        int numNullBuckets = includeNulls
                ? 1
                : 0;
        // Only a capacity hint; the iterator usually returns fewer bins than there are values.
        List<Bin> retVal = new ArrayList<>(domainCountProvider.size() + numNullBuckets);

        if (includeNulls) {
            retVal.add(BinnerHelpers.createNullsBin(numNulls));
        }

        DomainCountProviderContainerCreator<DoubleDomainCountProvider> domainCountProviderContainerCreator =
                new DomainCountProviderContainerCreator<DoubleDomainCountProvider>(
                        binnerProperties, vizportalAdaptor);
        DomainCountProviderContainer<DoubleDomainCountProvider> extendedDomainCountProvider =
                domainCountProviderContainerCreator.create(domainCountProvider);

        // The nulls bin takes one of maxBins, so maxBins 10 with nulls leaves 9 value bins.
        BinIteratorBase iterator = sortByDomainValue ?
                new DoubleDiscreteBinIterator(
                        maxBins - numNullBuckets,
                        extendedDomainCountProvider,
                        ascending,
                        childrenToReturn,
                        childStartVal,
                        returnAllChildrenInBin) :
                new DoubleFrequencySortedDiscreteBinIterator(
                        maxBins - numNullBuckets,
                        extendedDomainCountProvider,
                        ascending,
                        childrenToReturn,
                        childStartVal,
                        returnAllChildrenInBin);
        // Each next() advances the shared container, so the loop ends when the bins are used up or
        // the container runs out.
        while (iterator.hasNext()) {
            retVal.add(iterator.next());
        }
        // Hashes the unwrapped provider rather than the container the iterator consumed.
        long contentHash = contentHash(domainCountProvider);
        BinResultProperties binResultProperties = new BinResultProperties(
                BinResultType.discrete,
                contentHash,
                iterator.getMinVal(),
                iterator.getMaxVal());
        return new BinningResult(version, retVal, binResultProperties);
    }
}
