/*
 * Produces a binning result for long columns whose bin edges are fixed in advance by
 * DefinedBinIntervals. generate wraps the raw domain counts in a container built from the binner
 * properties and picks a domain-ordered or frequency-sorted iterator over the intervals. It drains
 * that iterator into a list after an optional null bin. It then merges the errors reported by the
 * container creator and by the iterator into the result.
 */
package com.vallalor.loom.analyzers.queryBinners.longs;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.AnalyzerException;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinResultProperties;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainerCreator;
import com.vallalor.loom.analyzers.providerHelpers.LongDomainCountProviderBase;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LongPredefinedBinCreatorBase<T extends LongDomainCountProviderBase> implements BinCreator<T> {

    private final BinnerProperties binnerProperties;
    private final DefinedBinIntervals definedBinIntervals;
    private final VizportalAdaptor vizportalAdaptor;

    public LongPredefinedBinCreatorBase(DefinedBinIntervals definedBinIntervals,
                                        BinnerProperties binnerProperties,
                                        VizportalAdaptor vizportalAdaptor) {
        this.definedBinIntervals = definedBinIntervals;
        this.binnerProperties = binnerProperties;
        this.vizportalAdaptor = vizportalAdaptor;
    }

    @Override
    public AnalysisResult generate(long version, T domainCountProvider, long numNulls) {
        int numNullBins = numNulls > 0 ? 1 : 0;
        DomainCountProviderContainerCreator domainCountProviderContainerCreator = new DomainCountProviderContainerCreator<>(binnerProperties, vizportalAdaptor);
        // The iterators read from this container rather than from the raw provider, so the creator
        // must run before either iterator is built. Its errors are collected at the end.
        final DomainCountProviderContainer extendedDomainCountProvider = domainCountProviderContainerCreator.create(domainCountProvider);
        // The frequency-sorted iterator copies every remaining domain value and count into arrays
        // in its constructor, so the container is consumed here, before any bin is requested.
        LongPredefinedBinIterator binIterator =
            binnerProperties.byDomainOrder ?
                    new LongPredefinedBinIterator<>(definedBinIntervals.getBinIntervals(),
                            definedBinIntervals.isStartValueOfFirstBinInclusive(),
                            definedBinIntervals.isEndValueOfLastBinInclusive(),
                            extendedDomainCountProvider,
                            binnerProperties.ascending,
                            binnerProperties.pagingProperties.childrenToReturn,
                            (Long) binnerProperties.pagingProperties.childrenStartValue,
                            binnerProperties.pagingProperties.returnAllChildrenInBin)
            :
                    new LongFrequencySortedPredefinedBinIterator<>(definedBinIntervals.getBinIntervals(),
                            definedBinIntervals.isStartValueOfFirstBinInclusive(),
                            definedBinIntervals.isEndValueOfLastBinInclusive(),
                            extendedDomainCountProvider,
                            binnerProperties.ascending,
                            binnerProperties.pagingProperties.childrenToReturn,
                            (Long) binnerProperties.pagingProperties.childrenStartValue,
                            binnerProperties.pagingProperties.returnAllChildrenInBin);
        List<Bin> retVal = new ArrayList<>(definedBinIntervals.getBinIntervals().size() + 4);

        // Whether a null bin appears depends only on the interval definition, not on numNulls, so
        // a null bin with a count of zero can occur. When present, it always comes first in the
        // list.
        if (definedBinIntervals.isIncludeNulls()) {
            retVal.add(BinnerHelpers.createNullsBin(numNulls));
        }

        while (binIterator.hasNext()) {
            retVal.add(binIterator.next());
        }

        // Either error list may be null. Nulls are filtered out before flattening, so the result
        // gets an empty list when neither source reported errors.
        List<AnalyzerException> errors = Stream.of((List<AnalyzerException>) domainCountProviderContainerCreator.getErrors(), binIterator.getErrors())
                .filter(e -> e != null)
                .flatMap(e -> e.stream())
                .collect(Collectors.toList());

        // The PREDEFINED property marks these bins as coming from fixed intervals rather than
        // computed ones.
        return new BinningResult(version, retVal, BinResultProperties.PREDEFINED, errors);
    }
}
