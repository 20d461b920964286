/*
 * Bin creator for predefined date-time intervals; the constructor forwards the intervals,
 * properties and adaptor to the long-based base unchanged.
 */
package com.vallalor.loom.analyzers.queryBinners.dates;

import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.DateTimeDomainCountProvider;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.analyzers.queryBinners.longs.LongPredefinedBinCreatorBase;
import com.vallalor.loom.vizportal.VizportalAdaptor;

public class DateTimePredefinedBinCreator extends LongPredefinedBinCreatorBase<DateTimeDomainCountProvider> {
  public DateTimePredefinedBinCreator(DefinedBinIntervals definedBinIntervals, BinnerProperties binnerProperties, VizportalAdaptor vizportalAdaptor) {
    super(definedBinIntervals, binnerProperties, vizportalAdaptor);
  }
}
