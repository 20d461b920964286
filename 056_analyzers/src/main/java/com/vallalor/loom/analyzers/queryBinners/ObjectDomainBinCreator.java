/*
 * Builds a discrete binning result from a domain/count provider. It may put a nulls bin first,
 * wraps the provider in a container, then drains one of two bin iterators into a list of bins. The
 * iterator is domain-ordered or frequency-sorted, chosen by byDomainOrder. Paging settings are
 * read once in the constructor and passed unchanged to whichever iterator is built. The result
 * carries a content hash of the unwrapped provider, the iterator's min and max values, and the
 * errors gathered by both the container creator and the iterator.
 */
package com.vallalor.loom.analyzers.queryBinners;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.AnalyzerException;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinResultProperties;
import com.vallalor.loom.analyzers.api.BinResultType;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.BinnedValueState;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.HashableBinner;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainerCreator;
import com.vallalor.loom.analyzers.providerHelpers.ObjectDomainCountProvider;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Generate bins from domain/count data.  Produce as many bins as needed subject to maxBins
 * For categories with more discrete values than maxBins, compute bins which are as equal as possible
 * <p>
 * Generate a bin only if it has data.
 */
public class ObjectDomainBinCreator<T extends ObjectDomainCountProvider> extends HashableBinner<T> {
    private final BinnerProperties binnerProperties;
    private final Comparator<String> comparator;
    /**
     * -1 when no paging count is given. In the frequency-sorted iterator, childrenReturned < -1 is
     * false from the start, so no child counts toward a page.
     */
    private final long childrenToReturn;
    private final Object childrenStartValue;
    private final boolean returnAllChildrenInBin;
    private final VizportalAdaptor vizportalAdaptor;


    public ObjectDomainBinCreator(BinnerProperties binnerProperties, Comparator<String> comparator,
                             VizportalAdaptor vizportalAdaptor) {

        super(binnerProperties);

        this.binnerProperties = binnerProperties;
        this.comparator = comparator;

        BinPagingProperties pagingProperties = binnerProperties.pagingProperties;
        if (pagingProperties != null) {
            // A null boxed Long would throw on unboxing, so it is mapped to -1 here instead.
            this.childrenToReturn = (pagingProperties.childrenToReturn == null) ? -1 : pagingProperties.childrenToReturn;
            this.childrenStartValue = pagingProperties.childrenStartValue;
            // A null Boolean is treated as false rather than unboxed.
            this.returnAllChildrenInBin = pagingProperties.returnAllChildrenInBin != null && pagingProperties.returnAllChildrenInBin;
        } else {
            this.childrenToReturn = -1;
            this.childrenStartValue = null;
            this.returnAllChildrenInBin = false;
        }

        this.vizportalAdaptor = vizportalAdaptor;
    }

    @Override
    public AnalysisResult generate(long version, T domainCountProvider, long numNulls) {

        boolean alwaysIncludeNullBin = binnerProperties.getBinCreationProperties().alwaysIncludeNullBin;
        // Yields 1 whenever alwaysIncludeNullBin is set; otherwise 1 only when there are nulls and
        // the binned value state is not INVALID. Example: flag off, numNulls 0 gives 0; flag off,
        // numNulls 5 and a valid state gives 1.
        int numNullBins = !alwaysIncludeNullBin &&
                (numNulls <= 0 || binnerProperties.binnedValueState == BinnedValueState.INVALID) ?
                0 : 1;

        DomainCountProviderContainerCreator domainCountProviderContainerCreator =
                new DomainCountProviderContainerCreator(binnerProperties, this.vizportalAdaptor);
        DomainCountProviderContainer extendedDomainCountProvider =
                domainCountProviderContainerCreator.create(domainCountProvider);

        // Both iterator kinds receive identical arguments; only the order in which domain entries
        // are grouped differs.
        BinIteratorBase binIterator = binnerProperties.byDomainOrder ?
                new ObjectBinIterator(binnerProperties.binCreationProperties.maxBins, extendedDomainCountProvider,
                        this.comparator, binnerProperties.ascending, this.childrenToReturn,
                        this.childrenStartValue, this.returnAllChildrenInBin) :
                new ObjectFrequencySortedBinIterator(binnerProperties.binCreationProperties.maxBins, extendedDomainCountProvider,
                        this.comparator, binnerProperties.ascending, this.childrenToReturn,
                        this.childrenStartValue, this.returnAllChildrenInBin);

        // The cast repeats the byDomainOrder test used to build the iterator, so it always matches
        // the concrete type created above.
        int totalBins = binnerProperties.byDomainOrder ?
                ((ObjectBinIterator)binIterator).getTotalBins() :
                ((ObjectFrequencySortedBinIterator)binIterator).getTotalBins();
        // Capacity covers every value bin plus the optional nulls bin.
        List<Bin> retVal = new ArrayList<>(totalBins + numNullBins);

        // The nulls bin is added before any value bin, so it is always first in the list.
        if (numNullBins == 1) {
            retVal.add(BinnerHelpers.createNullsBin(numNulls));
        }

        while (binIterator.hasNext()) {
            Bin bin = binIterator.next();
            retVal.add(bin);
        }

        // The hash is taken from the original provider, not the wrapping container.
        long contentHash = contentHash(domainCountProvider);

        BinResultProperties binResultProperties = new BinResultProperties(
                BinResultType.discrete, contentHash, binIterator.getMinVal(), binIterator.getMaxVal());

        // Either error source may return null; those lists are dropped before flattening, so the
        // merged list is never null and may be empty.
        List<AnalyzerException> errors = Stream.of((List<AnalyzerException>) domainCountProviderContainerCreator.getErrors(),
                binIterator.getErrors())
                .filter(e -> e != null)
                .flatMap(e -> e.stream())
                .collect(Collectors.toList());

        return new BinningResult(version, retVal, binResultProperties, errors);
    }

}
