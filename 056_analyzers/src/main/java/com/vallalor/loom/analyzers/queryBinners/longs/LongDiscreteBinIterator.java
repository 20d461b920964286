/*
 * Iterates domain-ordered discrete bins over long column values by passing its settings straight
 * to the shared discrete iterator base. It also passes Long::valueOf, which boxes each raw long
 * domain value. The three nullable paging arguments may each be null and are forwarded unchanged.
 */
package com.vallalor.loom.analyzers.queryBinners.longs;

import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.LongDomainCountProvider;
import com.vallalor.loom.analyzers.queryBinners.LongDiscreteBinIteratorBase;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;

import javax.annotation.Nullable;

public class LongDiscreteBinIterator extends LongDiscreteBinIteratorBase<LongDomainCountProvider, LongColumnProvider> {

    public LongDiscreteBinIterator(int maxBins,
                                   DomainCountProviderContainer<LongDomainCountProvider> orderedDomainCounts,
                                   boolean ascending,
                                   @Nullable Long childrenToReturn,
                                   @Nullable Long childStartVal,
                                   @Nullable Boolean returnAllChildrenInBin) {
        super(maxBins, orderedDomainCounts, ascending, Long::valueOf, childrenToReturn, childStartVal, returnAllChildrenInBin);
    }
}
