package com.vallalor.loom.analyzers.queryBinners.doubles;

import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.List;

/**
 * The DoubleWithPrepopulatedValuesPredefinedBinner class contains the logic needed to compute bins for any data that is either a double
 * or a double carrying dimension (i.e. datetime).
 * This class works by querying the query pipeline to get a list of (doubleed value, count) pairs and performing
 * the binning logic on these domain/count pairs.
 */
public class DoubleWithPrepopulatedValuesPredefinedBinner extends DoublePredefinedBinner {

    /**
     * Bins values that are loaded before any query rows: a first partition is already started with
     * values, each paired with a count of 0.
     */
    public DoubleWithPrepopulatedValuesPredefinedBinner(
            boolean ascending, 
            String columnName, 
            DefinedBinIntervals definedBinIntervals,
            boolean byDomainOrder,
            List<? extends Comparable> values,
            VizportalAdaptor vizportalAdaptor
    ){
        super(
            columnName,
            definedBinIntervals,
            DoubleWithPrepopulatedValuesQueryBinner.createSortedPartitionManagerWithPrepopulatedValues(
                ascending, columnName, byDomainOrder, values 
            ),
            vizportalAdaptor
        );
    } 
}
