package com.vallalor.loom.analyzers.queryBinners.doubles;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.providerHelpers.DoubleDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.remapBinner.RemapHelpers;
import com.vallalor.loom.lang.api.model.providers.DoubleColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

/**
 * The DoubleWithPrepopulatedValuesQueryBinner class contains the logic needed to compute bins for any data that is either a double
 * or a double carrying dimension (i.e. datetime).
 * This class works by querying the query pipeline to get a list of (doubleed value, count) pairs and performing
 * the binning logic on these domain/count pairs.
 */
public class DoubleWithPrepopulatedValuesQueryBinner extends DoubleQueryBinner {

    /**
     * The returned manager already has a started partition holding values, each paired with a
     * count of 0.
     */
    public static SortedPartitionManager createSortedPartitionManagerWithPrepopulatedValues(
            boolean ascending, 
            String columnName,
            boolean byDomainOrder,
            List<? extends Comparable> values
    ) {

        SortedPartitionManager sortedPartitionManager = createDefaultSortedPartitionManager(ascending, columnName, byDomainOrder);
        DoubleDomainCountProvider doubleDomainCountProvider = new DoubleDomainCountProvider();

        // The cast requires the helper to return a DoubleColumnProvider for "real"; otherwise it
        // throws ClassCastException.
        final DoubleColumnProvider doubleColumnProvider = (DoubleColumnProvider) RemapHelpers.createWithPrepopulatedValuesColumnProvider(
            "Dimension",
            "real",
            RemapHelpers.createNullMap(values, ImmutableList.of(values.size())),
            values
        );

        // One 0L count for each value, with a BitSet in which no bit is set.
        LongColumnProvider countColumnProvider = (LongColumnProvider) RemapHelpers.createWithPrepopulatedValuesColumnProvider(
            "Measure",
            "integer",
            new BitSet(values.size()),
            new ArrayList<>(Collections.nCopies(values.size(), 0L))
        );
        
        doubleDomainCountProvider.addProvider(doubleColumnProvider, countColumnProvider);
        // Started here, before the manager reaches any binner, so these rows come ahead of every
        // partition started by query results.
        sortedPartitionManager.startPartition(doubleDomainCountProvider);
        
        return sortedPartitionManager; 
    }

    /**
     * The values are preloaded through createSortedPartitionManagerWithPrepopulatedValues;
     * everything else is inherited unchanged from DoubleQueryBinner.
     */
    public DoubleWithPrepopulatedValuesQueryBinner(
            boolean ascending, 
            String columnName, 
            boolean byDomainOrder,
            List<? extends Comparable> values,
            VizportalAdaptor vizportalAdaptor
    ){
        super(
            columnName,
            createSortedPartitionManagerWithPrepopulatedValues(ascending, columnName, byDomainOrder, values),
            vizportalAdaptor
        );
    } 
}
