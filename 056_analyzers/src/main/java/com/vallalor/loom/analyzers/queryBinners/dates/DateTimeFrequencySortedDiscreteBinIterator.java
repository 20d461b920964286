/*
 * Frequency-sorted discrete bin iterator for date-time domain counts. It takes the same arguments
 * as the domain-ordered iterator, and its ordering logic lives in the base class.
 */
package com.vallalor.loom.analyzers.queryBinners.dates;

import com.vallalor.loom.analyzers.providerHelpers.DateTimeDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.queryBinners.LongFrequencySortedDiscreteBinIteratorBase;
import com.vallalor.loom.lang.api.model.providers.DateTimeColumnProvider;

import javax.annotation.Nullable;

public class DateTimeFrequencySortedDiscreteBinIterator extends LongFrequencySortedDiscreteBinIteratorBase<DateTimeDomainCountProvider, DateTimeColumnProvider> {
  public DateTimeFrequencySortedDiscreteBinIterator(int maxBins, DomainCountProviderContainer<DateTimeDomainCountProvider> orderedDomainCounts, boolean ascending,
                                                    @Nullable Long childrenToReturn, @Nullable Long childStartVal, @Nullable Boolean returnAllChildrenInBin) {
    super(maxBins, orderedDomainCounts, ascending, Long::valueOf, childrenToReturn, childStartVal, returnAllChildrenInBin);
  }
}
