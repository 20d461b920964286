/*
 * Iterates discrete bins over long column values ordered by frequency rather than by value,
 * forwarding all settings to the frequency-sorted base.
 */
package com.vallalor.loom.analyzers.queryBinners.longs;

import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.LongDomainCountProvider;
import com.vallalor.loom.analyzers.queryBinners.LongFrequencySortedDiscreteBinIteratorBase;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;

import javax.annotation.Nullable;

public class LongFrequencySortedDiscreteBinIterator
        extends LongFrequencySortedDiscreteBinIteratorBase<LongDomainCountProvider, LongColumnProvider> {
    public LongFrequencySortedDiscreteBinIterator(int maxBins,
                                                  DomainCountProviderContainer<LongDomainCountProvider> orderedDomainCounts,
                                                  boolean ascending,
                                                  @Nullable Long childrenToReturn,
                                                  @Nullable Long childStartVal,
                                                  @Nullable Boolean returnAllChildrenInBin) {
        // Long::valueOf boxes each raw long domain value for the base. childrenToReturn,
        // childStartVal and returnAllChildrenInBin may be null and are passed through as given.
        super(maxBins, orderedDomainCounts, ascending, Long::valueOf, childrenToReturn, childStartVal, returnAllChildrenInBin);
    }
}
