/*
 * Predefined-interval string binner whose manager is built by
 * StringWithPrepopulatedValuesQueryBinner's static factory, so the listed values sit in the
 * manager as a zero-count partition before any query data arrives.
 */
package com.vallalor.loom.analyzers.queryBinners.strings;

import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.Comparator;
import java.util.List;

/**
 * A StringPredefinedBinner which is set to pre-populate bins with the given list of values
 */
public class StringWithPrepopulatedValuesPredefinedBinner extends StringPredefinedBinner {
  public StringWithPrepopulatedValuesPredefinedBinner(
      boolean ascending, String columnName, DefinedBinIntervals definedBinIntervals,
      boolean byDomainOrder, Comparator<String> stringComparator,
      List<? extends Comparable> values, VizportalAdaptor vizportalAdaptor) {
    super(columnName, definedBinIntervals,
      StringWithPrepopulatedValuesQueryBinner.createSortedPartitionManagerWithPrepopulatedValues(
        ascending, columnName, byDomainOrder, stringComparator, values), vizportalAdaptor);
  }
}
