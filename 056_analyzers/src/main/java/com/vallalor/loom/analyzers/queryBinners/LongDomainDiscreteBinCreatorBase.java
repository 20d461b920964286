/*
 * Builds a discrete binning result for a long-valued column. It may add a leading nulls bin, then
 * wraps the domain-count provider in a container built from the binner properties and the
 * Vizportal adaptor. It drains a caller-supplied bin iterator over that container. The iterator's
 * min and max values, a content hash of the provider and the errors from both the container
 * creator and the iterator go into a BinningResult tagged as discrete.
 */
package com.vallalor.loom.analyzers.queryBinners;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.AnalyzerException;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinResultProperties;
import com.vallalor.loom.analyzers.api.BinResultType;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.baseBinners.BinnedValueState;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.HashableBinner;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainerCreator;
import com.vallalor.loom.analyzers.providerHelpers.LongDomainCountProviderBase;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The bin-building steps are fixed here, while the CreateIterator passed in decides how the
 * remaining bins are ordered and grouped.
 */
public class LongDomainDiscreteBinCreatorBase<T extends LongDomainCountProviderBase> extends HashableBinner<T> {
    protected long           version        = 0;

    private final int           maxBins;
    private final CreateIterator<T> createIterator;
    final boolean sortByDomainValue;
    final boolean ascending;
    final BinnerProperties binnerProperties;
    final VizportalAdaptor vizportalAdaptor;

    public LongDomainDiscreteBinCreatorBase(
            BinnerProperties binnerProperties,
            CreateIterator<T> createIterator,
            VizportalAdaptor vizportalAdaptor) {
        super(binnerProperties);
        this.maxBins                   = binnerProperties.binCreationProperties.maxBins;
        this.createIterator            = createIterator;
        this.sortByDomainValue         = binnerProperties.byDomainOrder;
        this.ascending                 = binnerProperties.ascending;
        this.binnerProperties          = binnerProperties;
        this.vizportalAdaptor          = vizportalAdaptor;
    }

    @Override
    public AnalysisResult generate(long version, T domainCountProvider, long numNulls) {
        boolean alwaysIncludeNullBin = binnerProperties.getBinCreationProperties().alwaysIncludeNullBin;
        // A nulls bin is forced by alwaysIncludeNullBin. Otherwise it appears only when nulls
        // exist and the binned value state is not INVALID, so an INVALID state with nulls and no
        // forcing gives no nulls bin.
        boolean includeNulls = alwaysIncludeNullBin
                || (numNulls > 0 && binnerProperties.binnedValueState != BinnedValueState.INVALID);
        int numNullBuckets = includeNulls ? 1 : 0;
        List<Bin> retVal = new ArrayList<>(domainCountProvider.size() + numNullBuckets);
        if (includeNulls) {
            // The nulls bin is added before any iterator bin, so when present it is first in the
            // list.
            retVal.add(BinnerHelpers.createNullsBin(numNulls));
        }
        DomainCountProviderContainerCreator domainCountProviderContainerCreator = new DomainCountProviderContainerCreator<T>(binnerProperties,
                vizportalAdaptor);
        DomainCountProviderContainer extendedDomainCountProvider = domainCountProviderContainerCreator.create(domainCountProvider);
        // The nulls bin uses one of the maxBins slots, so with maxBins 10 and a nulls bin the
        // iterator is asked for at most 9 bins.
        BinIteratorBase iterator =
                createIterator.create(extendedDomainCountProvider, maxBins - numNullBuckets);

        while (iterator.hasNext()) {
            retVal.add(iterator.next());
        }
        // Min and max are read only after the iterator is drained, because it widens them as it
        // advances.
        Object minVal = iterator.getMinVal();
        Object maxVal = iterator.getMaxVal();
        long contentHash = contentHash(domainCountProvider);
        BinResultProperties binResultProperties = new BinResultProperties(BinResultType.discrete, contentHash, minVal, maxVal);

        // Either error list may be null; nulls are filtered out before flattening, so the result
        // holds an empty list when neither source reported errors.
        List<AnalyzerException> errors = Stream.of((List<AnalyzerException>) domainCountProviderContainerCreator.getErrors(), iterator.getErrors())
                .filter(e -> e != null)
                .flatMap(e -> e.stream())
                .collect(Collectors.toList());
        return new BinningResult(version, retVal, binResultProperties, errors);
    }

    /**
     * numBins is the bin budget left after the optional nulls bin.
     */
    public interface CreateIterator<T extends LongDomainCountProviderBase> {
        public BinIteratorBase create(DomainCountProviderContainer<T> domainCountProvider, int numBins);
    }
}
