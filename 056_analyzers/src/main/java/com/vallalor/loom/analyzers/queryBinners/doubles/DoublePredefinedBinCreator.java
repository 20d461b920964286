/*
 * Builds the result for a double column binned on caller-supplied boundaries. generate wraps the
 * raw provider in a container configured from the binner properties, picks an iterator, and
 * collects its bins into a BinningResult tagged PREDEFINED under the given version. When
 * byDomainOrder is set, the chosen iterator compares values numerically; otherwise the
 * frequency-sorted variant compares positions in the container's order. Paging settings (child
 * budget, start value and the return-all flag) are passed unchanged to either iterator.
 */
package com.vallalor.loom.analyzers.queryBinners.doubles;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinResultProperties;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainerCreator;
import com.vallalor.loom.analyzers.providerHelpers.DoubleDomainCountProvider;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.List;

public class DoublePredefinedBinCreator implements BinCreator<DoubleDomainCountProvider> {
    private final BinnerProperties binnerProperties;
    private final DefinedBinIntervals definedBinIntervals;
    private final VizportalAdaptor vizportalAdaptor;

    /**
     * The adaptor is used only to build the domain count container.
     */
    public DoublePredefinedBinCreator(final DefinedBinIntervals definedBinIntervals,
                                      final BinnerProperties binnerProperties, final VizportalAdaptor vizportalAdaptor) {
        this.definedBinIntervals = definedBinIntervals;
        this.binnerProperties = binnerProperties;
        this.vizportalAdaptor = vizportalAdaptor;
    }

    @Override
    public AnalysisResult generate(long version, DoubleDomainCountProvider domainCountProvider, long numNulls) {
        final int numNullBins = numNulls > 0 ? 1 : 0;
        final DomainCountProviderContainerCreator<DoubleDomainCountProvider> creator = new
                DomainCountProviderContainerCreator<>(this.binnerProperties, vizportalAdaptor);
        final DomainCountProviderContainer<DoubleDomainCountProvider> providerContainer = creator.create(
                domainCountProvider);
        // The paging start value may be stored as a Long or a Double; a Long is widened so both
        // iterators receive a Double, and null passes through as null.
        Double childrenStartValueDbl;
        if (binnerProperties.pagingProperties.childrenStartValue instanceof Long) {
            childrenStartValueDbl = ((Long) binnerProperties.pagingProperties.childrenStartValue).doubleValue();
        } else {
            childrenStartValueDbl = (Double) binnerProperties.pagingProperties.childrenStartValue;
        }

        final DoublePredefinedBinIterator binIterator =
                (binnerProperties.byDomainOrder) ?
                        new DoublePredefinedBinIterator(definedBinIntervals.getBinIntervals(),
                                definedBinIntervals.isStartValueOfFirstBinInclusive(),
                                definedBinIntervals.isEndValueOfLastBinInclusive(), providerContainer,
                                binnerProperties.ascending, binnerProperties.pagingProperties.childrenToReturn,
                                childrenStartValueDbl,
                                binnerProperties.pagingProperties.returnAllChildrenInBin)
                        :
                        new DoubleFrequencySortedPredefinedBinIterator<>(
                                definedBinIntervals.getBinIntervals(),
                                definedBinIntervals.isStartValueOfFirstBinInclusive(),
                                definedBinIntervals.isEndValueOfLastBinInclusive(), providerContainer,
                                binnerProperties.ascending, binnerProperties.pagingProperties.childrenToReturn,
                                childrenStartValueDbl,
                                binnerProperties.pagingProperties.returnAllChildrenInBin);

        // Sized for one entry per boundary plus spare room, which covers the optional nulls bin.
        final List<Bin> retVal = new ArrayList<>(definedBinIntervals.getBinIntervals().size() + 4);

        // When requested, the nulls bin comes first and carries numNulls even if that is zero.
        if (definedBinIntervals.isIncludeNulls()) {
            retVal.add(BinnerHelpers.createNullsBin(numNulls));
        }

        // Each next() consumes values from the shared container, so the iterator is drained once
        // and cannot be replayed.
        while (binIterator.hasNext()) {
            retVal.add(binIterator.next());
        }

        return new BinningResult(version, retVal, BinResultProperties.PREDEFINED);
    }
}
