package com.vallalor.loom.analyzers.queryBinners.longs;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.providerHelpers.LongDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.remapBinner.RemapHelpers;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

/**
 * Long Query Binner used for missing values.
 * This binner is used when a column has known values, but the measure values are unknown.
 * For example in 'SELECT product, SUM(quantity) FROM order GROUP BY 1;', if there are 100 products in the order,
 * we will know the exact values of the product names.  However we won't know what the sum of quantities were for each
 * product until the query is complete.
 *
 * You can see that the sorted partition manager is built exactly the way the remap code would build a map
 * with the order of products being the known values, and the measure set as zero for each value.
 */
public class LongWithPrepopulatedValuesQueryBinner extends LongQueryBinner {
  /**
   * Builds a default manager and starts one partition with the known values as the dimension
   * column and an all-zero measure column of the same length, so entries align by index. An empty
   * list gives two empty columns.
   */
  public static SortedPartitionManager createSortedPartitionManagerWithPrepopulatedValues(final boolean ascending, final String columnName, final boolean byDomainOrder, final List<? extends Comparable> values) {
    final SortedPartitionManager sortedPartitionManager = createDefaultSortedPartitionManager(ascending, columnName, byDomainOrder);
    final LongDomainCountProvider longDomainCountProvider = new LongDomainCountProvider();
    final LongColumnProvider longColumnProvider = (LongColumnProvider) RemapHelpers.createWithPrepopulatedValuesColumnProvider(
        "Dimension",
        "integer",
        RemapHelpers.createNullMap(values, ImmutableList.of(values.size())),
        values);
    // No bit is set in this BitSet, unlike the dimension column, whose map comes from
    // createNullMap.
    final LongColumnProvider countColumnProvider = (LongColumnProvider) RemapHelpers.createWithPrepopulatedValuesColumnProvider(
        "Measure",
        "integer",
        new BitSet(values.size()),
        new ArrayList<>(Collections.nCopies(values.size(), 0L)));
    longDomainCountProvider.addProvider(longColumnProvider, countColumnProvider);
    sortedPartitionManager.startPartition(longDomainCountProvider);
    return sortedPartitionManager;
  }


  /**
   * Each instance builds its own prepopulated manager from values.
   */
  public LongWithPrepopulatedValuesQueryBinner(final boolean ascending, final String columnName, final boolean byDomainOrder, final List<? extends Comparable> values, final VizportalAdaptor vizportalAdaptor) {
    super(columnName,
        createSortedPartitionManagerWithPrepopulatedValues(ascending, columnName, byDomainOrder, values),
        vizportalAdaptor);
  }
}
