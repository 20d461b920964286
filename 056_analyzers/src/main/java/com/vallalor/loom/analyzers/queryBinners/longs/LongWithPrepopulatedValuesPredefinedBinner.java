/*
 * Builds a predefined binner whose sorted partition manager is preloaded from a list of known
 * values, using the static factory on LongWithPrepopulatedValuesQueryBinner.
 */
package com.vallalor.loom.analyzers.queryBinners.longs;

import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.List;

/**
 * Used when the left domain has known values, but the right domain is measure values.
 */
public class LongWithPrepopulatedValuesPredefinedBinner extends LongPredefinedBinner {
  public LongWithPrepopulatedValuesPredefinedBinner(
      final boolean ascending,
      final String columnName,
      final DefinedBinIntervals definedBinIntervals,
      final boolean byDomainOrder,
      final List<? extends Comparable> values,
      final VizportalAdaptor vizportalAdaptor) {
    // The ascending, byDomainOrder and values arguments reach only the partition-manager factory,
    // which runs inside the super call; the superclass receives the finished manager.
    super(
        columnName,
        definedBinIntervals,
        LongWithPrepopulatedValuesQueryBinner.createSortedPartitionManagerWithPrepopulatedValues(ascending, columnName, byDomainOrder,  values),
        vizportalAdaptor);
  }
}
