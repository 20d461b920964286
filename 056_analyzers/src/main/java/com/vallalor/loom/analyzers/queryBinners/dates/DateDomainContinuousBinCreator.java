/*
 * Supplies continuous date bins to the generic long-domain continuous base by building a
 * bucket-boundary iterator. The constructor reads the paging range restriction, the maximum bin
 * count and a minimum granularity. A granularity set in the axis properties takes precedence over
 * the constructor argument. createIterator uses the restricted range when one is set; otherwise it
 * uses the data's first and last domain values as an inclusive range. The content hash also covers
 * the granularity.
 */
package com.vallalor.loom.analyzers.queryBinners.dates;

import com.vallalor.loom.analyzers.api.AnalysisRange;
import com.vallalor.loom.analyzers.baseBinners.DateBinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.DateCreationProperties;
import com.vallalor.loom.analyzers.baseBinners.DateTimeAxisProperties;
import com.vallalor.loom.analyzers.providerHelpers.DateTimeDomainCountProvider;
import com.vallalor.loom.analyzers.queryBinners.LongDomainContinousBinCreatorBase;
import com.vallalor.loom.analyzers.queryBinners.LongRangeIterator;
import com.vallalor.loom.common.datetimes.DateGranularity;
import com.vallalor.loom.lang.api.model.providers.DateTimeColumnProvider;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import net.openhft.hashing.LongHashFunction;

public class DateDomainContinuousBinCreator extends LongDomainContinousBinCreatorBase<DateTimeDomainCountProvider, DateTimeColumnProvider> {
  private final int maxBuckets;
  private final AnalysisRange restrictToRange;
  private final DateGranularity minimumGranularity;

  public DateDomainContinuousBinCreator(DateBinnerProperties binnerProperties, DateGranularity minimumGranularity, VizportalAdaptor vizportalAdaptor) {
    super(binnerProperties, Long::valueOf, vizportalAdaptor);
    this.restrictToRange = binnerProperties.pagingProperties.restrictToRange;
    // The casts require binCreationProperties to be DateCreationProperties with
    // DateTimeAxisProperties, or a ClassCastException is thrown.
    this.minimumGranularity = ((DateTimeAxisProperties)((DateCreationProperties)binnerProperties.binCreationProperties).axisProperties).minGranularity != null ?
            ((DateTimeAxisProperties)((DateCreationProperties)binnerProperties.binCreationProperties).axisProperties).minGranularity : minimumGranularity;
    this.maxBuckets = ((DateCreationProperties)binnerProperties.binCreationProperties).maxBins;
  }

  @Override
  protected LongRangeIterator createIterator(DateTimeDomainCountProvider domainCountProvider, long numNulls) {
    AnalysisRange<Long> range;
    if (restrictToRange != null) {
      range = restrictToRange;
    } else {
      // An exhausted provider has no domain values to peek, so an empty iterator with zero buckets
      // is returned.
      if (domainCountProvider.pastEnd()) {
        return BinnerDateTimeRangeIncrementer.createEmpty();
      }
      long start = domainCountProvider.peekDomain();
      long end = domainCountProvider.peekLast();
      // Both ends are inclusive. If the first value is greater than the last, create treats the
      // range as descending.
      range = new AnalysisRange<>(start, true, end, true);
    }

    return BinnerDateTimeRangeIncrementer.create(range, maxBuckets, minimumGranularity);
  }

  @Override
  protected long contentHash(DateTimeDomainCountProvider domainCountProvider) {
    long retVal = super.contentHash(domainCountProvider);
    // The granularity's order value is mixed in, so the same counts binned at a different minimum
    // granularity hash differently.
    return LongHashFunction.murmur_3(retVal).hashLong(minimumGranularity.order);
  }
}
