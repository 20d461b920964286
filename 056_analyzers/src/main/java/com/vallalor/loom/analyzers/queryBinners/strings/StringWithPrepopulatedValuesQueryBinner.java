/*
 * String query binner whose partition manager starts with one partition already holding every
 * given value at count zero. createSortedPartitionManagerWithPrepopulatedValues builds the default
 * manager, pairs a string column of the values with a count column of zeros in one
 * StringDomainCountProvider, and starts that partition. Partitions started later by startPartition
 * are combined alongside it by the manager's combiner.
 */
package com.vallalor.loom.analyzers.queryBinners.strings;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.providerHelpers.StringDomainCountProvider;
import com.vallalor.loom.analyzers.remapBinner.RemapHelpers;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A StringQueryBinner which is set to pre-populate bins with the given list of values
 */
public class StringWithPrepopulatedValuesQueryBinner extends StringQueryBinner {
  /**
   * Builds a manager that already holds one started partition. The count column has one zero per
   * value, e.g. three values give [0, 0, 0], and its BitSet is created empty, so it has no bits
   * set.
   */
  public static SortedPartitionManager createSortedPartitionManagerWithPrepopulatedValues(
      boolean ascending, String columnName, boolean byDomainOrder,
      Comparator<String> stringComparator, List<? extends Comparable> values) {
    SortedPartitionManager sortedPartitionManager =
      createDefaultSortedPartitionManager(ascending, columnName, byDomainOrder, stringComparator);
    StringDomainCountProvider stringDomainCountProvider = new StringDomainCountProvider();
    StringColumnProvider stringColumnProvider = (StringColumnProvider) RemapHelpers.createWithPrepopulatedValuesColumnProvider(
      "Dimension",
      "string",
      RemapHelpers.createNullMap(values, ImmutableList.of(values.size())),
      values);
    LongColumnProvider countColumnProvider = (LongColumnProvider) RemapHelpers.createWithPrepopulatedValuesColumnProvider(
      "Measure",
      "integer",
      new BitSet(values.size()),
      new ArrayList<>(Collections.nCopies(values.size(), 0L)));
    stringDomainCountProvider.addProvider(stringColumnProvider, countColumnProvider);
    // Starting the partition here means it is present before, and combined with, any partition
    // added by later startPartition calls.
    sortedPartitionManager.startPartition(stringDomainCountProvider);
    return sortedPartitionManager;
  }

  public StringWithPrepopulatedValuesQueryBinner(boolean ascending, String columnName,
                 boolean byDomainOrder, Comparator<String> stringComparator,
                 List<? extends Comparable> values, VizportalAdaptor vizportalAdaptor) {
    // Goes through the constructor that takes a ready manager, so the seeded partition is kept
    // instead of a fresh default manager being built.
    super(columnName,
        createSortedPartitionManagerWithPrepopulatedValues(
          ascending, columnName, byDomainOrder, stringComparator, values), vizportalAdaptor);
  }
}
