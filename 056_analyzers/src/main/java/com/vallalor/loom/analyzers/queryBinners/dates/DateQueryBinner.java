/*
 * Binner for date columns. Both constructors pass the Date expression converter to the shared
 * date-time base. getResult wraps a discrete creator and a continuous creator in a
 * ContinuousDomainBinCreator, then hands it to processResult.
 */
package com.vallalor.loom.analyzers.queryBinners.dates;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.DateBinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.DateTimeDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.queryBinners.ContinuousDomainBinCreator;
import com.vallalor.loom.common.datetimes.DateGranularity;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.vizportal.VizportalAdaptor;

public class DateQueryBinner extends DateTimeQueryBinnerBase {
  public DateQueryBinner(String columnName, boolean ascending, boolean byDomainOrder, VizportalAdaptor vizportalAdaptor) {
    super(columnName, ascending, byDomainOrder, BasicType.Date.expressionConverter, vizportalAdaptor);
  }

  public DateQueryBinner(String columnName, SortedPartitionManager sortedPartitionManager, VizportalAdaptor vizportalAdaptor) {
    super(columnName, BasicType.Date.expressionConverter, sortedPartitionManager, vizportalAdaptor);
  }

  @Override
  public AnalysisResult getResult(DateBinnerProperties binnerProperties) {
    // New creators are built on each call from the given properties. Day is the minimum
    // granularity unless the axis properties set one.
    BinCreator<DateTimeDomainCountProvider> binCreator = new ContinuousDomainBinCreator<>(binnerProperties,
            new DateTimeDomainDiscreteBinCreator(binnerProperties, vizportalAdaptor),
            new DateDomainContinuousBinCreator(binnerProperties, DateGranularity.day, vizportalAdaptor));

    return processResult(binCreator);
  }
}
