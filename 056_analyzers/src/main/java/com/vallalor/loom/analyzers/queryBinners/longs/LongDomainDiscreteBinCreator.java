/*
 * Creates discrete bins for long columns by giving the shared base a factory lambda. The base
 * supplies the domain counts and its adjusted bin limit. The lambda returns a domain-ordered
 * iterator when byDomainOrder is set, and a frequency-sorted one otherwise.
 */
package com.vallalor.loom.analyzers.queryBinners.longs;

import com.vallalor.loom.analyzers.baseBinners.LongBinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.LongDomainCountProvider;
import com.vallalor.loom.analyzers.queryBinners.LongDomainDiscreteBinCreatorBase;
import com.vallalor.loom.vizportal.VizportalAdaptor;

public class LongDomainDiscreteBinCreator
extends LongDomainDiscreteBinCreatorBase<LongDomainCountProvider> {
    
    public LongDomainDiscreteBinCreator(LongBinnerProperties binnerProperties, VizportalAdaptor vizportalAdaptor) {
        // Both branches forward the same paging settings. childrenStartValue is cast to Long, so
        // any other stored type throws ClassCastException when the lambda runs.
        super(binnerProperties, (domainCountProvider,adjustedMaxBins) ->
                binnerProperties.byDomainOrder ?
                        new LongDiscreteBinIterator(adjustedMaxBins, domainCountProvider, binnerProperties.ascending,
                                binnerProperties.pagingProperties.childrenToReturn,
                                (Long) binnerProperties.pagingProperties.childrenStartValue,
                                binnerProperties.pagingProperties.returnAllChildrenInBin)
                        :
                        new LongFrequencySortedDiscreteBinIterator(adjustedMaxBins, domainCountProvider, binnerProperties.ascending,
                                binnerProperties.pagingProperties.childrenToReturn,
                                (Long) binnerProperties.pagingProperties.childrenStartValue,
                                binnerProperties.pagingProperties.returnAllChildrenInBin),
                vizportalAdaptor);
    }
}
