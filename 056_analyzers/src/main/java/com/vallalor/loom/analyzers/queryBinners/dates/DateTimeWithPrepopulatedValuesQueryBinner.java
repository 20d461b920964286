/*
 * Datetime binner whose partition manager is seeded, before any query runs, with one partition
 * that holds each given value with a count of zero. The static factory builds that seeded manager,
 * and DateTimeWithPrepopulatedValuesPredefinedBinner uses it too.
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
public class DateTimeWithPrepopulatedValuesQueryBinner extends DateTimeQueryBinner {
    public static SortedPartitionManager createSortedPartitionManagerWithPrepopulatedValues(boolean sortAscending,
                                                                                     String columnName,
                                                                                     boolean sortByDomainAsc,
                                                                                     List<? extends Comparable> values) {
        // Same combiner and flag choice as an unseeded binner, so seeding changes the starting
        // data but not the sorting.
        SortedPartitionManager sortedPartitionManager = createDefaultSortedPartitionManager(sortAscending, columnName, sortByDomainAsc);
        DateTimeDomainCountProvider emptyProvider= new DateTimeDomainCountProvider();
        // A dimension column of the given values, with a null map that RemapHelpers builds from
        // the values and their count.
        DateTimeColumnProvider dimensionProvider = (DateTimeColumnProvider) RemapHelpers.createWithPrepopulatedValuesColumnProvider(
                "Dimension", "datetime", RemapHelpers.createNullMap(values,ImmutableList.of(values.size())), values);
        // A count column with one 0L per value and an empty BitSet, so no count is null. Three
        // values give counts [0, 0, 0]; an empty list gives zero-length columns.
        LongColumnProvider countProvider = (LongColumnProvider) RemapHelpers.createWithPrepopulatedValuesColumnProvider(
                "Measure", "integer", new BitSet(values.size()), new ArrayList<>(Collections.nCopies(values.size(), 0L))) ;
        emptyProvider.addProvider(dimensionProvider, countProvider);
        // The manager already holds this seed partition when it is handed to the binner.
        sortedPartitionManager.startPartition(emptyProvider);
        return sortedPartitionManager;
    }

    public DateTimeWithPrepopulatedValuesQueryBinner(boolean sortAscending,
                                                     String columnName,
                                                     boolean sortByDomainAsc,
                                                     List<? extends Comparable> values,
                                                     VizportalAdaptor vizportalAdaptor) {
        // Passes the seeded manager to DateTimeQueryBinner instead of letting it build a default
        // one.
        super(columnName, createSortedPartitionManagerWithPrepopulatedValues(sortAscending, columnName, sortByDomainAsc, values), vizportalAdaptor);
    }
}
