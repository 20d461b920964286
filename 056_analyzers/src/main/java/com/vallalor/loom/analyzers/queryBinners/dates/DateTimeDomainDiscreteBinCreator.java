/*
 * Discrete bin creator for date-time domain counts. Each time the base needs an iterator, this
 * creator builds one from the binner properties: a domain-ordered iterator when byDomainOrder is
 * set, otherwise a frequency-sorted one.
 */
package com.vallalor.loom.analyzers.queryBinners.dates;

import com.vallalor.loom.analyzers.baseBinners.DateBinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.DateTimeDomainCountProvider;
import com.vallalor.loom.analyzers.queryBinners.LongDomainDiscreteBinCreatorBase;
import com.vallalor.loom.vizportal.VizportalAdaptor;

public class DateTimeDomainDiscreteBinCreator extends LongDomainDiscreteBinCreatorBase<DateTimeDomainCountProvider> {

  public DateTimeDomainDiscreteBinCreator(DateBinnerProperties binnerProperties, VizportalAdaptor vizportalAdaptor) {
    // The lambda receives the provider and the adjusted bin limit. childrenStartValue is cast to
    // Long, so it must be null or a Long.
    super(binnerProperties, (domainCountProvider, adjustedMaxBins) -> {
      if (binnerProperties.byDomainOrder) {
        return new DateTimeDiscreteBinIterator(adjustedMaxBins, domainCountProvider, binnerProperties.ascending, binnerProperties.pagingProperties.childrenToReturn, (Long)binnerProperties.pagingProperties.childrenStartValue, binnerProperties.pagingProperties.returnAllChildrenInBin);
      } else {
        return new DateTimeFrequencySortedDiscreteBinIterator(adjustedMaxBins, domainCountProvider, binnerProperties.ascending, binnerProperties.pagingProperties.childrenToReturn, (Long)binnerProperties.pagingProperties.childrenStartValue, binnerProperties.pagingProperties.returnAllChildrenInBin);
      }
    }, vizportalAdaptor);
  }

}
