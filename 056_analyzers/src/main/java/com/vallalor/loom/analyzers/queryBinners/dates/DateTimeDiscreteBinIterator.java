/*
 * Discrete bin iterator for date-time domain counts. All iteration logic sits in the long-based
 * base class; this class fixes the provider types and converts each domain value with
 * Long::valueOf.
 */
package com.vallalor.loom.analyzers.queryBinners.dates;

import com.vallalor.loom.analyzers.providerHelpers.DateTimeDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.queryBinners.LongDiscreteBinIteratorBase;
import com.vallalor.loom.lang.api.model.providers.DateTimeColumnProvider;

import javax.annotation.Nullable;

public class DateTimeDiscreteBinIterator extends LongDiscreteBinIteratorBase<DateTimeDomainCountProvider, DateTimeColumnProvider> {

  /**
   * @param orderedDomainCounts a list of domain + count tuples from the data, assumed to be in correct order defined by binnerProperties.ascending
   */
  public DateTimeDiscreteBinIterator(int maxBins, DomainCountProviderContainer<DateTimeDomainCountProvider> orderedDomainCounts, boolean ascending,
                                     @Nullable Long childrenToReturn, @Nullable Long childStartVal, @Nullable Boolean returnAllChildrenInBin) {
    // The nullable paging arguments are passed through unchanged; Long::valueOf boxes each long
    // domain value.
    super(maxBins, orderedDomainCounts, ascending, Long::valueOf, childrenToReturn, childStartVal, returnAllChildrenInBin);
  }

}
