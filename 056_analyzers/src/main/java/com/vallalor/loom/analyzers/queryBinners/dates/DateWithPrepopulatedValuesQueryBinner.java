/*
 * Date binner, built on DateQueryBinner, whose partition manager is seeded before any query runs
 * with one partition that holds each given value with a count of zero. The seeding matches the
 * datetime variant step for step, including the datetime-typed dimension column.
 */
package com.vallalor.loom.analyzers.queryBinners.dates;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.providerHelpers.DateTimeDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.remapBinner.RemapHelpers;
import com.vallalor.loom.lang.api.model.providers.DateTimeColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

/**
 * A binner that will always return the passed in values
 */
public class DateWithPrepopulatedValuesQueryBinner extends DateQueryBinner {
    public static SortedPartitionManager createSortedPartitionManagerWithPrepopulatedValues(boolean sortAscending,
                                                                                             String columnName,
                                                                                             boolean sortByDomainAsc,
                                                                                             List<? extends Comparable> values) {
        // The inherited default factory picks the combiner and flag from the two sort flags; the
        // seeded rows are added on top of that.
        SortedPartitionManager sortedPartitionManager = createDefaultSortedPartitionManager(sortAscending, columnName, sortByDomainAsc);
        DateTimeDomainCountProvider emptyProvider= new DateTimeDomainCountProvider();
        // Values are stored in a datetime-typed dimension column here too, with a null map that
        // RemapHelpers derives from the values and their count.
        DateTimeColumnProvider dimensionProvider = (DateTimeColumnProvider) RemapHelpers.createWithPrepopulatedValuesColumnProvider(
                "Dimension", "datetime", RemapHelpers.createNullMap(values,ImmutableList.of(values.size())), values);
        // One zero count per value, with no null bits set; two values give counts [0, 0].
        LongColumnProvider countProvider = (LongColumnProvider) RemapHelpers.createWithPrepopulatedValuesColumnProvider(
                "Measure", "integer", new BitSet(values.size()), new ArrayList<>(Collections.nCopies(values.size(), 0L))) ;
        emptyProvider.addProvider(dimensionProvider, countProvider);
        // The seed is in place before the manager reaches the binner.
        sortedPartitionManager.startPartition(emptyProvider);
        return sortedPartitionManager;
    }

    public DateWithPrepopulatedValuesQueryBinner(boolean sortAscending,
                                                 String columnName,
                                                 boolean sortByDomainAsc,
                                                 List<? extends Comparable> values,
                                                 VizportalAdaptor vizportalAdaptor) {
        // Hands the seeded manager to the DateQueryBinner constructor that accepts a manager.
        super(columnName, createSortedPartitionManagerWithPrepopulatedValues(sortAscending, columnName, sortByDomainAsc, values), vizportalAdaptor);
    }
}
